/*
 * Shows one gallery item's title, description and images for the integer "id" intent extra. When
 * online, setData requests the item from the API, stores the whole response as JSON in
 * preferences, then calls generateDetail. When offline, it rebuilds the same response from that
 * stored JSON, or alerts if nothing was stored. generateDetail chooses between a single large
 * image and a grid, and either way the tap target opens GalleryDetailActivity with the whole item
 * serialized as JSON under "Object".
 */
package appfor.city.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import appfor.city.adapters.GridGalleryAdapter;
import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Gallery;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.views.MyGridView;
import appfor.city.demo.R;

import com.google.gson.Gson;

import java.util.ArrayList;

public class GalleryGridDetailActivity extends BaseActivity {

    /**
     * Stays 0 when the intent carries no "id" extra, and the request and the cache key then both
     * use 0.
     */
    public int id = 0;
    /**
     * Starts as an empty Item and is replaced by the response data before generateDetail reads it.
     */
    private Item data = new Item();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_grid_detail);
        setColors();
        setLoading();
        Helper.setRootBar(findViewById(R.id.screen), this);

        // Must be read before setData, because both the API request and the cache key depend on
        // it.
        id = getIntent().getIntExtra("id", 0);
        setData();
        findViewById(R.id.icon_back).setOnClickListener(v -> {
            onBackPressed();
        });
        setNotificationButtons();
    }

    public void setData() {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            loading.show();

            methods.gallery(id).enqueue(new CustomCallback<ItemResponse>() {
                @Override
                public void onSuccess(ItemResponse response) {
                    data = response.data;
                    String json = new Gson().toJson(response);

                    // The cache key is per item, e.g. id 7 is stored under "gallery_detail7",
                    // which is exactly what the offline branch reads back.
                    sharedData.setPrefString(getApplicationContext(), "gallery_detail" + id, json);
                    generateDetail();
                    hideLoading();
                }

                @Override
                public void onFailure(int code, String message) {
                    // A failed request does not fall back to the cache; only the error alert is
                    // shown and the content stays as laid out.
                    alert(message, getString(R.string.error));
                    hideLoading();
                }
            });

        } else {

            Gson gson = new Gson();
            String json = SharedData.getFromPrefString(getApplicationContext(), "gallery_detail" + id, "");
            // The lookup default is the empty string, so an item never stored falls through to the
            // non_cache alert.
            if (!Helper.isStringEmpty(json)) {
                ItemResponse response = gson.fromJson(json, ItemResponse.class);
                data = response.data;
                generateDetail();
            } else {
                alert(getString(R.string.non_cache), getString(R.string.non_cache_title));
            }
        }

    }

    @SuppressLint("SetTextI18n")
    public void generateDetail() {
        findViewById(R.id.content).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(data.title);
        ((TextView) findViewById(R.id.description)).setText(data.description);

        // There are three cases by image count: with none, the grid and title are hidden; with
        // one, only the large version of the first entry is shown; with two or more, the grid is
        // filled and the title shows the count.
        if (data.gallery_portal.size() > 0) {
            findViewById(R.id.gallery_title).setVisibility(View.VISIBLE);
            if (data.gallery_portal.size() == 1) {
                findViewById(R.id.gallery_one).setVisibility(View.VISIBLE);
                imageLoader.load(data.gallery_portal.get(0).large, (ImageView) findViewById(R.id.gallery_one), null, false, 0);

                findViewById(R.id.gallery_one).setOnClickListener(c -> {
                    Intent intent = new Intent(getApplicationContext(), GalleryDetailActivity.class);
                    intent.putExtra("Object", new Gson().toJson(data));
                    startActivity(intent);
                });
                // The title is hidden again in the single-image case, so the picture itself is the
                // only tap target.
                findViewById(R.id.gallery_title).setVisibility(View.GONE);
            } else {

                findViewById(R.id.gallery).setVisibility(View.VISIBLE);
                MyGridView gallery = findViewById(R.id.gallery);

                // The adapter gets its own copy of the list, and for 5 images the title reads the
                // gallery title text, " - 5 " and then the images word.
                ArrayList<Gallery> list = new ArrayList<>(data.gallery_portal);
                ((TextView) findViewById(R.id.gallery_title)).setText(getString(R.string.detail_gallery_title) + " - " + data.gallery_portal.size() + " " + getString(R.string.detail_gallery_title_images));

                // In the grid case the counted title is what opens the full gallery, carrying the
                // whole item rather than one image.
                findViewById(R.id.gallery_title).setOnClickListener(c -> {
                    Intent intent = new Intent(this, GalleryDetailActivity.class);
                    intent.putExtra("Object", new Gson().toJson(data));
                    startActivity(intent);
                });

                gallery.setAdapter(new GridGalleryAdapter(list, data, this));
            }

        } else {
            findViewById(R.id.gallery).setVisibility(View.GONE);
            findViewById(R.id.gallery_title).setVisibility(View.GONE);
        }

    }

}
