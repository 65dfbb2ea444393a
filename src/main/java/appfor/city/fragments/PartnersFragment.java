/*
 * Lists the partners module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The city's partners.
 */
public class PartnersFragment extends TabListFragment {

    public PartnersFragment() {
        super("app_menu_module_partners", 0);
    }
}
