/*
 * Shows one module's items as a list. The method and category travel in the fragment's arguments;
 * onCreateView reads them back and calls setData. Online, setData fetches the list and caches the
 * whole answer as JSON; offline, it rebuilds the list from that cache. showItems fills the rows,
 * and a row tap calls open, which picks the screen by method. Subclasses set the method and may
 * override setData or getCategories.
 */
package appfor.city.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.DetailActivity;
import appfor.city.activities.GalleryGridDetailActivity;
import appfor.city.activities.GuideDetailActivity;
import appfor.city.activities.MapDetailActivity;
import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemsResponse;
import appfor.city.demo.R;

import com.google.gson.Gson;

import java.util.List;

/**
 * The list of one module's items in one category; online it is loaded and cached, offline the
 * cached list is shown.
 */
public class TabListFragment extends Fragment {

    public String method;
    public int idCategory;
    /**
     * The host activity must be a BaseActivity; its loading view, alert, API methods, preferences
     * and image loader are used.
     */
    protected BaseActivity activity;
    /**
     * The root view, set in onCreateView before setData runs, so the load callbacks can find the
     * list and empty views.
     */
    protected View v;

    /**
     * For the fragment manager, which restores method and idCategory from the arguments.
     */
    public TabListFragment() {
    }

    /**
     * Both values go into the arguments rather than fields, so a fragment rebuilt by the fragment
     * manager through the empty constructor still has them.
     */
    public TabListFragment(String method, int idCategory) {
        Bundle arguments = new Bundle();
        arguments.putString("method", method);
        setArguments(arguments);
        setIdCategory(idCategory);
    }

    /**
     * requireArguments throws when no arguments were set, so this works only after the method
     * constructor or an explicit setArguments.
     */
    public void setIdCategory(int idCategory) {
        requireArguments().putInt("idCategory", idCategory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        method = requireArguments().getString("method");
        // A missing idCategory reads as 0.
        idCategory = requireArguments().getInt("idCategory");
        v = inflater.inflate(R.layout.fragment_tab_list, container, false);
        activity = (BaseActivity) getActivity();
        setData();
        return v;
    }

    /**
     * The category the list is asked for.
     */
    protected String getCategories() {
        return Integer.toString(idCategory);
    }

    public void setData() {
        // The key ignores getCategories, e.g. list_app_menu_module_tv0 for TV category 0, so
        // filtered event lists of one category share one entry.
        String key = "list_" + method + idCategory;
        if (AppStatus.getInstance(activity).isOnline()) {
            activity.loading.show();
            activity.methods.list(method, getCategories()).enqueue(new CustomCallback<ItemsResponse>() {
                @Override
                public void onSuccess(ItemsResponse response) {
                    // The answer is cached before it is shown, so the offline branch can replay
                    // exactly this list.
                    activity.sharedData.setPrefString(activity, key, new Gson().toJson(response));
                    showItems(response.data);
                    activity.hideLoading();
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed request shows the error and leaves the current list as it is; it
                    // does not fall back to the cache.
                    activity.alert(message, activity.getString(R.string.error));
                    activity.hideLoading();
                }
            });
        } else {
            String json = SharedData.getFromPrefString(activity, key, "");
            if (!Helper.isStringEmpty(json)) {
                showItems(new Gson().fromJson(json, ItemsResponse.class).data);
            } else {
                activity.alert(activity.getString(R.string.non_cache), activity.getString(R.string.non_cache_title));
            }
        }
    }

    private void showItems(List<Item> items) {
        // The empty label shows exactly when the list has no items.
        v.findViewById(R.id.empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        ListView list = v.findViewById(R.id.list);
        // The resource id 0 goes unused because getView is overridden and inflates item_list_row
        // itself, reusing convertView when one is given.
        list.setAdapter(new ArrayAdapter<Item>(activity, 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.item_list_row, parent, false);
                // Events show their start date and time, e.g. 12. 12. 2026 o 18:00 in the tests;
                // other modules show the creation date.
                Item item = items.get(position);
                ((TextView) row.findViewById(R.id.title)).setText(item.title);
                ((TextView) row.findViewById(R.id.date)).setText(method.equals("app_menu_module_event") ? item.getDate() : item.create_date_formatted);
                activity.imageLoader.load(item.portal_image_ratio, (ImageView) row.findViewById(R.id.image), null, false, 0);
                // setTags gets the method, so tags such as the poll's voted label depend on the
                // module.
                item.setTags(row.findViewById(R.id.gallery_tag), (TextView) row.findViewById(R.id.gallery_text), row.findViewById(R.id.document_tag), method, activity);
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> open(items.get(position)));
    }

    /**
     * Opens the item's own screen: guides, galleries and maps have one each, the rest the detail.
     */
    public void open(Item item) {
        Intent intent;
        // Other methods fall to the detail screen, which also gets the method; only the map screen
        // gets the item's link.
        switch (method) {
            case "app_menu_module_guide":
                intent = new Intent(activity, GuideDetailActivity.class);
                break;
            case "app_menu_module_gallery":
                intent = new Intent(activity, GalleryGridDetailActivity.class);
                break;
            case "app_menu_module_map":
                intent = new Intent(activity, MapDetailActivity.class);
                intent.putExtra("link", item.link);
                break;
            default:
                intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("method", method);
        }
        // Each screen gets the item's id.
        intent.putExtra("id", item.id);
        startActivity(intent);
    }
}
