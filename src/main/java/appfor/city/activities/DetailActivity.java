/*
 * Shows one module item. setData asks the API for method/id when online and caches the raw
 * response JSON in the preferences under a key built from both, falling back to that copy offline.
 * generateDetail then fills the layout from data. It shows either a full-screen web view for
 * external items, or the title, author, date, image, HTML description, tags, gallery grid,
 * document rows and child lists. data is assigned before each generateDetail call.
 */
package appfor.city.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import appfor.city.adapters.GridGalleryAdapter;
import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Document;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.views.MyGridView;
import appfor.city.demo.R;

import com.google.gson.Gson;

/**
 * Detail of one item of a module (extras "method" and "id"): loaded when online and cached, the
 * cached copy when offline.
 */
public class DetailActivity extends BaseActivity {

    private int id = 0;
    private String method = "";
    /**
     * Starts empty and is replaced by the loaded or cached item before generateDetail reads it.
     */
    private Item data = new Item();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setColors and the view lookups; setLoading must come
        // before setData, which shows the dialog when online.
        setContentView(R.layout.activity_page_detail);
        setColors();
        setLoading();
        Helper.setRootBar(findViewById(R.id.screen), this);

        // A missing "method" extra gives null and a missing "id" gives 0; both go into the request
        // path and the cache key.
        method = getIntent().getStringExtra("method");
        id = getIntent().getIntExtra("id", 0);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        setData();
    }

    public void setData() {
        // One cache entry per module and item, e.g. method "app_menu_module_content" and id 7 give
        // "detailapp_menu_module_content7".
        String key = "detail" + method + id;
        // The cache is read only offline; online, a failed request shows the error and the layout
        // stays unfilled.
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            loading.show();
            methods.detail(method, id).enqueue(new CustomCallback<ItemResponse>() {
                @Override
                public void onSuccess(ItemResponse response) {
                    data = response.data;
                    // The whole response is stored, so the offline branch parses it back as
                    // ItemResponse and takes its data.
                    sharedData.setPrefString(getApplicationContext(), key, new Gson().toJson(response));
                    generateDetail();
                    hideLoading();
                }

                @Override
                public void onFailure(int code, String message) {
                    alert(message, getString(R.string.error));
                    hideLoading();
                }
            });
        } else {
            String json = SharedData.getFromPrefString(getApplicationContext(), key, "");
            if (!Helper.isStringEmpty(json)) {
                data = new Gson().fromJson(json, ItemResponse.class).data;
                generateDetail();
            } else {
                // Offline with nothing cached, only the alert is shown.
                alert(getString(R.string.non_cache), getString(R.string.non_cache_title));
            }
        }
    }

    private void generateDetail() {
        ((TextView) findViewById(R.id.back_title)).setText(data.title);
        // an external page is shown as the web page it links to, as the CMS tab does
        if (data.external == 1 && !Helper.isStringEmpty(data.link)) {
            WebView external = findViewById(R.id.external_html);
            external.getSettings().setJavaScriptEnabled(true);
            external.loadUrl(data.link);
            external.setVisibility(View.VISIBLE);
            findViewById(R.id.content).setVisibility(View.GONE);
            // Returning here skips every other part of the detail.
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(data.title);
        ((TextView) findViewById(R.id.author)).setText(data.author);
        // The author block is hidden when the item asks for it or no author is set.
        if (data.author_hide == 1 || Helper.isStringEmpty(data.author)) {
            findViewById(R.id.author_block).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.create_date)).setText(Helper.isStringEmpty(data.start_date) ? data.create_date_formatted : data.getDate());
        // The title image block is shown only when a ratio image URL is present.
        if (!Helper.isStringEmpty(data.portal_image_ratio)) {
            findViewById(R.id.title_image_block).setVisibility(View.VISIBLE);
            imageLoader.load(data.portal_image_ratio, (ImageView) findViewById(R.id.title_image), null, false, 0);
        }
        Helper.setDescription(data.description, this, (WebView) findViewById(R.id.webview));
        findViewById(R.id.news_content).setVisibility(View.VISIBLE);
        data.setTags(findViewById(R.id.gallery_tag), (TextView) findViewById(R.id.gallery_text), findViewById(R.id.document_tag), method, this);

        // For a gallery of 12 images the title reads detail_gallery_title, " - 12 ", then
        // detail_gallery_title_images.
        if (data.gallery_portal.size() > 0) {
            View galleryRow = getLayoutInflater().inflate(R.layout.item_gallery_holder, (LinearLayout) findViewById(R.id.holder), false);
            TextView galleryTitle = galleryRow.findViewById(R.id.gallery_title);
            galleryTitle.setVisibility(View.VISIBLE);
            galleryTitle.setText(getString(R.string.detail_gallery_title) + " - " + data.gallery_portal.size() + " " + getString(R.string.detail_gallery_title_images));
            MyGridView grid = galleryRow.findViewById(R.id.gallery);
            grid.setVisibility(View.VISIBLE);
            // The whole item is passed so a tapped cell can open the gallery screen with it.
            grid.setAdapter(new GridGalleryAdapter(data.gallery_portal, data, this));
            ((LinearLayout) findViewById(R.id.holder)).addView(galleryRow);
        }

        // Runs before the size check, so the list checked and shown below is the one it leaves.
        data.migratePublishingFilesToDocuments();
        if (data.documents.size() > 0) {
            findViewById(R.id.documents_title).setVisibility(View.VISIBLE);
            LinearLayout documents = findViewById(R.id.documents);
            documents.setVisibility(View.VISIBLE);
            for (Document doc : data.documents) {
                View row = getLayoutInflater().inflate(R.layout.item_document_row, documents, false);
                ((TextView) row.findViewById(R.id.document_item)).setText(doc.document_name);
                ((TextView) row.findViewById(R.id.document_item_file)).setText(doc.readableFileSize());
                // Each row opens the document's URL through ACTION_VIEW; doc is captured per loop
                // pass, so each row opens its own file.
                row.findViewById(R.id.document_item).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(doc.getDocument()))));
                documents.addView(row);
            }
        }

        // children_position 1 puts the children after the content, any other value before; both
        // containers are also passed.
        data.setChildren(this, (LinearLayout) findViewById(data.children_position == 1 ? R.id.children_after : R.id.children_before),
                (LinearLayout) findViewById(R.id.children_before), (LinearLayout) findViewById(R.id.children_after));
    }
}
