/*
 * Shows a guide: its title, short description, an HTML body with clickable links, a title image, a
 * two-column grid of its points, and a map with a marker for each point that has a latitude.
 * setData loads the guide online or from the "guide" + id preference cache, as in the gallery
 * screen, then calls generateDetail. generateDetail fills the text and image and then calls
 * createItems, which builds the point grid. createItems builds the map only when online and when
 * at least one point has a latitude. Tapping a point opens PointDetailActivity with the whole
 * guide as JSON and that point's zero-based position.
 */
package appfor.city.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.views.WorkaroundMapFragment;
import appfor.city.demo.R;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.Objects;

public class GuideDetailActivity extends BaseActivity {

    private int id = 0;
    private Item data = new Item();
    /**
     * Looked up only in createItems when at least one point has a latitude, and stays null
     * otherwise.
     */
    SupportMapFragment mapFragment;
    /**
     * Assigned inside the getMapAsync callback, so it is only available once the map is ready.
     */
    private GoogleMap mMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_detail);
        setColors();
        setLoading();
        Helper.setRootBar(findViewById(R.id.screen), this);

        // Defaults to 0 when the intent has no "id" extra.
        id = getIntent().getIntExtra("id", 0);
        setData();
        findViewById(R.id.back).setOnClickListener(v -> {
            onBackPressed();
        });
    }

    public void setData() {
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            loading.show();

            methods.guideDetail(id).enqueue(new CustomCallback<ItemResponse>() {
                @Override
                public void onSuccess(ItemResponse response) {
                    data = response.data;
                    String json = new Gson().toJson(response);

                    // Cached per guide, e.g. id 3 is stored under "guide3", the key the offline
                    // branch reads.
                    sharedData.setPrefString(getApplicationContext(), "guide" + id, json);
                    generateDetail();
                    hideLoading();
                }

                @Override
                public void onFailure(int code, String message) {
                    // On failure no cached copy is used; only the alert is shown.
                    alert(message, getString(R.string.error));
                    hideLoading();
                }
            });

        } else {

            Gson gson = new Gson();
            String json = SharedData.getFromPrefString(getApplicationContext(), "guide" + id, "");
            // An absent entry returns the empty default and leads to the non_cache alert.
            if (!Helper.isStringEmpty(json)) {
                ItemResponse response = gson.fromJson(json, ItemResponse.class);
                data = response.data;
                generateDetail();
            } else {
                alert(getString(R.string.non_cache), getString(R.string.non_cache_title));
            }
        }

    }

    /**
     * The description is rendered as HTML in the body with link handling, while short_description
     * is the plain subtitle.
     */
    private void generateDetail() {
        ((TextView) findViewById(R.id.title)).setText(data.title);
        ((TextView) findViewById(R.id.description)).setText(data.short_description);
        ((TextView) findViewById(R.id.body)).setText(Helper.fromHtml(data.description));
        ((TextView) findViewById(R.id.body)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) findViewById(R.id.back_title)).setText(data.title);

        // An empty description hides the whole content block, even though the body text was
        // already set above.
        if (Helper.isStringEmpty(data.description)) {
            findViewById(R.id.content).setVisibility(View.GONE);
        }

        // The tag strip takes the partner's subalternative colour, which has to be a string that
        // Color.parseColor accepts.
        findViewById(R.id.tag_info).setBackgroundColor(Color.parseColor(partner.partner_subalternative_color));

        ImageView imageView = findViewById(R.id.title_image);
        // Image precedence: the portal_image_ratio URL comes first; otherwise a fixed per-guide
        // big.jpg path built from the id is used when title_image is set; otherwise imageLoader is
        // called with null.
        if (!Helper.isStringEmpty(data.portal_image_ratio)) {
            imageLoader.load(data.portal_image_ratio, imageView, null, false, 0);
        } else {
            if (data.title_image) {
                Helper.loadImage(getApplicationContext(), imageView, "https://app.guides-host.example/data/guide/" + data.id + "/big.jpg");
            } else {
                imageLoader.load(null, imageView, null, false, 0);
            }
        }
        createItems();
    }

    private void createItems() {
        // With no points this returns before both the grid and the map section are touched, so
        // map_title and map keep their layout visibility.
        if (data.points.size() == 0) {
            return;
        }

        // An odd point gets a row of its own; the j check in the inner loop stops reads past the
        // end of the list.
        int rows = data.points.size() / 2;
        // Worked example: 5 points gives 5 / 2 = 2 rows, and the remainder adds one more for 3
        // rows, the last holding a single cell.
        if (data.points.size() % 2 != 0) {
            rows = rows + 1;
        }
        Log.i("APC", "rows" + rows);

        LinearLayout layout = findViewById(R.id.points);

        // j is the running index into data.points across all rows, while k only counts the two
        // cells within one row.
        int j = 0;

        for (int i = 0; i < rows; i++) {
            LinearLayout sub = new LinearLayout(getApplicationContext());
            sub.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            sub.setOrientation(LinearLayout.HORIZONTAL);

            for (int k = 0; k < 2; k++) {
                if (j < data.points.size()) {
                    LinearLayout sub2 = new LinearLayout(getApplicationContext());
                    // A zero width with weight 0.5 splits a full row evenly between its two cells.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.weight = 0.5f;

                    sub2.setLayoutParams(params);
                    sub2.setOrientation(LinearLayout.VERTICAL);

                    Item item = data.points.get(j);
                    // j is incremented before createPointItem, so labels are one-based: the first
                    // point shows 1.
                    j++;
                    createPointItem(item, sub2, j);
                    Log.i("APC", "added" + j);

                    sub.addView(sub2);
                }
            }
            layout.addView(sub);
        }

        boolean hasMarker = false;
        // The map is built only while online; offline, both map_title and map are hidden.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {

            // Stops at the first point with a latitude, since one is enough to show the map.
            for (Item i : data.points) {
                if (i.getLatitude() != null) {
                    hasMarker = true;
                    break;
                }
            }

            if (hasMarker) {

                // The fragment in R.id.map is cast to WorkaroundMapFragment, which the touch
                // listener below relies on.
                mapFragment = ((WorkaroundMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
                mapFragment.getMapAsync(googleMap -> {
                    mMap = googleMap;
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    for (Item i : data.points) {
                        // Points are skipped on latitude alone; the longitude of a kept point is
                        // used as it is.
                        if (i.getLatitude() == null) {
                            continue;
                        }
                        builder.include(mMap.addMarker(new MarkerOptions().position(new LatLng(i.getLatitude(), i.getLongitude())).title(i.title)).getPosition());
                    }
                    // build() needs at least one included position, and the latitude test that set
                    // hasMarker ensures one was added.
                    LatLngBounds bounds = builder.build();


                    // Fits every marker in view with 180 pixels of padding around the bounds.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 180));
                    ScrollView scrollView = findViewById(R.id.screen);
                    // keep the scroll view from stealing touch gestures while the map is being moved
                    ((WorkaroundMapFragment) getSupportFragmentManager()
                            .findFragmentById(R.id.map)).setListener(() -> scrollView.requestDisallowInterceptTouchEvent(true));
                });
            } else {
                findViewById(R.id.map_title).setVisibility(View.GONE);
                findViewById(R.id.map).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.map_title).setVisibility(View.GONE);
            findViewById(R.id.map).setVisibility(View.GONE);
        }

    }

    private void createPointItem(Item item, LinearLayout layout, int num) {
        // The view is inflated without a parent and then added to the given half-row cell.
        @SuppressLint("InflateParams") View view = ((LayoutInflater) Objects.requireNonNull(getSystemService(Context.LAYOUT_INFLATER_SERVICE)))
                .inflate(R.layout.item_point, null);

        ImageView image = view.findViewById(R.id.image);
        TextView title = view.findViewById(R.id.title);
        TextView position = view.findViewById(R.id.position);

        // Same precedence as the title image: the ratio URL first, then the module folder path
        // plus id and crop_medium.jpg at 800 by 800, then the default drawable.
        if (!Helper.isStringEmpty(item.portal_image_ratio)) {
            Helper.loadImage(getApplicationContext(), image, item.portal_image_ratio, 800, 800);
        } else {
            if (item.title_image) {
                Helper.loadImage(getApplicationContext(), image, data.getFolderPathFromMethod("app_menu_module_point") + item.id + "/crop_medium.jpg", 800, 800);
            } else {
                Helper.loadImage(getApplicationContext(), image, R.drawable.default_image);
            }
        }

        title.setText(item.title);
        position.setText(Integer.toString(num));

        view.setOnClickListener(v -> {
            Intent intent = new Intent(GuideDetailActivity.this, PointDetailActivity.class);
            // The whole guide is passed, and position num - 1 picks the point again by zero-based
            // index, e.g. the cell labelled 3 sends 2.
            intent.putExtra("Item", new Gson().toJson(data));
            intent.putExtra("position", num - 1);
            startActivity(intent);
        });


        layout.addView(view);
    }

}
