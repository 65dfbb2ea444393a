/*
 * Parses the guide from the "Item" extra, picks the point at "position" and shows the guide's
 * title in the header, with the point's title, HTML body with tappable links, and image.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.ImageView;
import android.widget.TextView;

import appfor.city.classes.Helper;
import appfor.city.classes.objects.Item;
import appfor.city.demo.R;

import com.google.gson.Gson;

/**
 * One point of a guide: extra "Item" is the guide as JSON, "position" the point's 0-based index.
 */
public class PointDetailActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_point_detail);
        setColors();
        Helper.setRootBar(findViewById(R.id.screen), this);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        Item guide = new Gson().fromJson(getIntent().getStringExtra("Item"), Item.class);
        // position must be an index of guide.points; without the extra the first point is shown.
        Item point = guide.points.get(getIntent().getIntExtra("position", 0));

        ((TextView) findViewById(R.id.back_title)).setText(guide.title);
        ((TextView) findViewById(R.id.title)).setText(point.title);
        ((TextView) findViewById(R.id.body)).setText(Helper.fromHtml(point.description));
        ((TextView) findViewById(R.id.body)).setMovementMethod(LinkMovementMethod.getInstance());
        // Uses the loader built from the partner in BaseActivity.onCreate.
        imageLoader.load(point.portal_image_ratio, (ImageView) findViewById(R.id.image), null, false, 0);
    }
}
