package appfor.city.fragments;

/**
 * The items of the report module.
 */
public class ReportFragment extends TabListFragment {

    public ReportFragment() {
        // Lists category 0 of this module unless setIdCategory sets another.
        super("app_menu_module_report", 0);
    }
}
