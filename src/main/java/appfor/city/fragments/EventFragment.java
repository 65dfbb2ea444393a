/*
 * Lists events filtered by category. Online, it first fetches the portal's event categories,
 * restores the saved selection and reveals the filter button. It then loads the list with the
 * selected categories' ids instead of one category. The filter dialog edits the selection: OK
 * saves it and reloads, and Cancel restores the saved choice.
 */
package appfor.city.fragments;

import android.app.AlertDialog;
import android.view.View;

import appfor.city.classes.AppStatus;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.FilterEventCategory;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemsResponse;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The events, asked for the categories the user keeps selected in the filter.
 */
public class EventFragment extends TabListFragment {

    /**
     * The selection shared by the list request, the dialog's ticks and the saved preference.
     */
    private final FilterEventCategory filter = new FilterEventCategory();
    /**
     * Stays empty until the categories arrive; the filter button is made visible only after that,
     * so the dialog reads the fetched list.
     */
    private List<Item> categories = new ArrayList<>();

    public EventFragment() {
        super("app_menu_module_event", 0);
    }

    /**
     * Online, the portal's event categories come first: on first use they all become the
     * selection. Offline, the cached list is shown.
     */
    @Override
    public void setData() {
        if (!AppStatus.getInstance(activity).isOnline()) {
            super.setData();
            return;
        }
        // On failure only an alert shows and the event list is not requested.
        activity.methods.eventCategories().enqueue(new CustomCallback<ItemsResponse>() {
            @Override
            public void onSuccess(ItemsResponse response) {
                categories = response.data;
                filter.setFromSharedPref(activity, categories);
                v.findViewById(R.id.filter).setVisibility(View.VISIBLE);
                v.findViewById(R.id.filter).setOnClickListener(view -> showFilter());
                // The qualified super is needed inside the anonymous callback; it runs the base
                // load, which asks with getCategories.
                EventFragment.super.setData();
            }

            @Override
            public void onFailure(int code, String message) {
                activity.alert(message, activity.getString(R.string.error));
            }
        });
    }

    @Override
    protected String getCategories() {
        // Replaces the single category id of the base request, for example 3-7 when ids 3 and 7
        // are selected, as the tests request it.
        return filter.getCategoriesId();
    }

    private void showFilter() {
        // Both arrays follow the categories' order, so the dialog's index which maps straight back
        // to categories.get(which).
        String[] titles = new String[categories.size()];
        boolean[] checked = new boolean[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            titles[i] = categories.get(i).title;
            checked[i] = filter.isItemCategorySelected(categories.get(i));
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.event_filter)
                .setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        filter.selectedCategories.add(categories.get(which));
                    } else {
                        filter.removeCategory(categories.get(which));
                    }
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    filter.save(activity);
                    // Calls the base load directly, so the categories are not fetched again.
                    super.setData();
                })
                // The unsaved changes are dropped by reading the saved choice again.
                .setNegativeButton(R.string.cancel, (dialog, which) -> filter.setFromSharedPref(activity, categories))
                .show();
    }
}
