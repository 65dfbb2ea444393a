/*
 * Feeds a grid with one centre-cropped ImageView per gallery image, reusing cells the grid hands
 * back. On tap it sends the whole item as JSON with the tapped index to GalleryDetailActivity,
 * which opens its pager at that image.
 */
package appfor.city.adapters;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.GalleryDetailActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.objects.Gallery;
import appfor.city.classes.objects.Item;

import com.google.gson.Gson;

import java.util.List;

/**
 * Grid cells of a gallery's images; a tap opens the gallery at that image.
 */
public class GridGalleryAdapter extends BaseAdapter {

    private final List<Gallery> images;
    private final Item item;
    private final BaseActivity activity;

    public GridGalleryAdapter(List<Gallery> images, Item item, BaseActivity activity) {
        this.images = images;
        this.item = item;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cells are plain ImageViews, so a recycled convertView can be cast directly.
        ImageView image = (ImageView) convertView;
        if (image == null) {
            image = new ImageView(activity);
            // Cell height is 110 dp in pixels, e.g. 275 px at density 2.5; the width fills the
            // column.
            image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Helper.dpToPx(110)));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // Loaded at 300×300 and centre-cropped, with the default image for a blank URL or a failed
        // load.
        Helper.loadImage(activity, image, images.get(position).large, 300, 300);
        image.setOnClickListener(v -> {
            Intent intent = new Intent(activity, GalleryDetailActivity.class);
            // The full item is sent because the gallery screen also shows its title in the header.
            intent.putExtra("Object", new Gson().toJson(item));
            intent.putExtra("position", position);
            activity.startActivity(intent);
        });
        return image;
    }
}
