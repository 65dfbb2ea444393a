/*
 * Lists the flash-message module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The flash messages.
 */
public class FlashMessageFragment extends TabListFragment {

    public FlashMessageFragment() {
        super("app_menu_module_flash_messages", 0);
    }
}
