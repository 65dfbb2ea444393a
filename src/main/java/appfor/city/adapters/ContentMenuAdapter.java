/*
 * Lists one level of ContentItem entries and walks the content tree in place. Tapping an entry
 * with childs swaps this adapter's list for them and records the old and new levels on the
 * fragment's prev and current. A leaf opens DetailActivity for the content module instead.
 */
package appfor.city.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.DetailActivity;
import appfor.city.classes.objects.ContentItem;
import appfor.city.demo.R;
import appfor.city.fragments.ContentFragment;

import java.util.List;

/**
 * Rows of one level of the content menu; an entry with childs opens their level, one without
 * opens its page.
 */
public class ContentMenuAdapter extends BaseAdapter {

    private final BaseActivity activity;
    /**
     * Not final: updateData replaces it each time the user descends a level.
     */
    private List<ContentItem> items;
    private final ContentFragment fragment;

    public ContentMenuAdapter(BaseActivity activity, List<ContentItem> items, ContentFragment fragment) {
        this.activity = activity;
        this.items = items;
        this.fragment = fragment;
    }

    public void updateData(List<ContentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the content items' own ids, not positions.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old listener, so the click handler is set again for each
        // position.
        View row = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_children_row, parent, false);
        ContentItem item = items.get(position);
        ((TextView) row.findViewById(R.id.children_title)).setText(item.title);
        row.setOnClickListener(v -> {
            if (item.childs.size() > 0) {
                // prev holds only the level just left; descending twice overwrites it with the
                // middle level.
                fragment.prev = fragment.current;
                fragment.current = item.childs;
                updateData(item.childs);
            } else {
                // Leaves use the generic detail screen with method "app_menu_module_content", so
                // they share its request path and cache key scheme.
                Intent intent = new Intent(activity, DetailActivity.class);
                intent.putExtra("method", "app_menu_module_content");
                intent.putExtra("id", item.id);
                activity.startActivity(intent);
            }
        });
        return row;
    }
}
