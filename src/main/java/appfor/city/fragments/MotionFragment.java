package appfor.city.fragments;

/**
 * The items of the motion module.
 */
public class MotionFragment extends TabListFragment {

    public MotionFragment() {
        // Lists category 0 of this module unless setIdCategory sets another.
        super("app_menu_module_motion", 0);
    }
}
