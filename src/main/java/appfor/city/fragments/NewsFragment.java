/*
 * Lists the news module's items of category 0 through the list fragment.
 */
package appfor.city.fragments;

/**
 * The news.
 */
public class NewsFragment extends TabListFragment {

    public NewsFragment() {
        super("app_menu_module_news", 0);
    }
}
