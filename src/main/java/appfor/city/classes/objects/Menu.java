package appfor.city.classes.objects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import appfor.city.activities.MainActivity;
import appfor.city.classes.views.CustomTabLayout;
import appfor.city.demo.R;

import com.google.android.material.tabs.TabLayout;

/**
 * An entry of the city's menu: a tab of the main screen and a row of its drawer.
 */
public class Menu {

    public String method;
    public String name;
    /**
     * An int field, so zero when nothing sets it.
     */
    public int menu_id_default_category;

    public Menu(String method, String name) {
        this.method = method;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Adds a drawer row that selects tab index and closes the drawer.
     */
    public void createMenuItem(MainActivity activity, LinearLayout layout, int index, CustomTabLayout tabs) {
        // The parent supplies layout params, but false leaves the row unattached; addView attaches
        // it once.
        View row = activity.getLayoutInflater().inflate(R.layout.item_children_row, layout, false);
        ((TextView) row.findViewById(R.id.children_title)).setText(getName());
        // The index is fixed when the row is built. If no tab has that index, nothing is selected,
        // but the drawer still closes.
        row.setOnClickListener(v -> {
            TabLayout.Tab tab = tabs.getTabAt(index);
            if (tab != null) {
                tab.select();
            }
            activity.drawerLayout.closeDrawer(activity.findViewById(R.id.nav_view_left));
        });
        layout.addView(row);
    }
}
