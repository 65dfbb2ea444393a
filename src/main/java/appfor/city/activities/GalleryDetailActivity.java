/*
 * Reads the item from the "Object" extra and pages through its gallery_portal images, each page a
 * new ImageView loaded with the image's large URL. The pager creates pages through instantiateItem
 * as they near the screen and drops them through destroyItem when they leave; the first page shown
 * comes from "position".
 */
package appfor.city.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import appfor.city.classes.Helper;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.google.gson.Gson;

/**
 * A gallery's images (extra "Object", the item as JSON), large, one at a time, swipeable; extra
 * "position" is the image shown first.
 */
public class GalleryDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        setColors();
        Helper.setRootBar(findViewById(R.id.screen), this);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        Item item = new Gson().fromJson(getIntent().getStringExtra("Object"), Item.class);
        ((TextView) findViewById(R.id.back_title)).setText(item.title);

        ViewPager pager = findViewById(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return item.gallery_portal.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(GalleryDetailActivity.this);
                imageLoader.load(item.gallery_portal.get(position).large, image, null, false, 0);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // A dropped page is removed from the container; instantiateItem makes a new view
                // if it comes back.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, since the pager needs its page count; position 3 of a 10-image
        // gallery opens on the fourth image.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }
}
