package appfor.city.fragments;

/**
 * The published documents and notices.
 */
public class PublishingFragment extends TabListFragment {

    public PublishingFragment() {
        // Lists category 0 of this module unless setIdCategory sets another.
        super("app_menu_module_publishing", 0);
    }
}
