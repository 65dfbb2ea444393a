/*
 * Lists the custom-content module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The city's own content.
 */
public class CustomContentFragment extends TabListFragment {

    public CustomContentFragment() {
        super("app_menu_module_custom_content", 0);
    }
}
