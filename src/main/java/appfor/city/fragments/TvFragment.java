package appfor.city.fragments;

/**
 * The city television's programmes.
 */
public class TvFragment extends TabListFragment {

    public TvFragment() {
        // Cached as list_app_menu_module_tv0, which is used when offline.
        super("app_menu_module_tv", 0);
    }
}
