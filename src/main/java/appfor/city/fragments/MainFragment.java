package appfor.city.fragments;

/**
 * The home tab: the latest news of every category.
 */
public class MainFragment extends TabListFragment {

    public MainFragment() {
        // Same method as NewsFragment, so both share the cache key list_app_menu_module_news0.
        super("app_menu_module_news", 0);
    }
}
