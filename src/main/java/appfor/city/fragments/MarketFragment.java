/*
 * Lists the market module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The market's offers.
 */
public class MarketFragment extends TabListFragment {

    public MarketFragment() {
        super("app_menu_module_market", 0);
    }
}
