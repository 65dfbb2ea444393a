package appfor.city.activities;

import android.os.Bundle;

import appfor.city.classes.Helper;
import appfor.city.demo.R;
import appfor.city.fragments.TabListFragment;

/**
 * A module's list for one category (extras "method" and "id"), under a back header.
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

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new TabListFragment(getIntent().getStringExtra("method"), getIntent().getIntExtra("id", 0)))
                    .commit();
        }
    }
}
