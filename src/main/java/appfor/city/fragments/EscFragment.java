package appfor.city.fragments;

/**
 * The items of the esc module.
 */
public class EscFragment extends TabListFragment {

    public EscFragment() {
        // Lists category 0 of this module unless setIdCategory sets another.
        super("app_menu_module_esc", 0);
    }
}
