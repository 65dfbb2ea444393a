/*
 * Shows a back header titled with the partner's menu entry for the "method" extra, and below it a
 * TabListFragment for that method and the "id" extra.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.widget.TextView;

import appfor.city.classes.Helper;
import appfor.city.classes.objects.Menu;
import appfor.city.demo.R;
import appfor.city.fragments.TabListFragment;

/**
 * A module's list for one category (extras "method" and "id"), under a back header with the
 * module's menu name.
 */
public class NewsListActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setColors();
        setLoading();
        Helper.setRootBar(findViewById(R.id.screen), this);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        String method = getIntent().getStringExtra("method");
        // Every match sets the title, so the last matching entry wins; with none the header keeps
        // the layout's text.
        for (Menu menu : partner.menu) {
            if (menu.method.equals(method)) {
                ((TextView) findViewById(R.id.back_title)).setText(menu.getName());
            }
        }

        // On recreation the fragment manager restores the fragment itself; adding it again would
        // put a second list in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TabListFragment(method, getIntent().getIntExtra("id", 0)))
                    .commit();
        }
    }
}
