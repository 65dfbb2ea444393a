/*
 * Lists the weather module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The weather reports.
 */
public class WeatherFragment extends TabListFragment {

    public WeatherFragment() {
        super("app_menu_module_weather", 0);
    }
}
