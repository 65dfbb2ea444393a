/*
 * Shows one content-manager page inside a fragment. The page id arrives through the argument
 * bundle, setData requests the page detail from the API, and generateDetail fills the inflated
 * page-detail layout once the response arrives. A page is shown either as an external link in a
 * JavaScript-enabled WebView or as native content with title, author, date, HTML description,
 * galleries, documents and child pages. All methods share the fields v, activity and data. setData
 * therefore needs onCreateView to have set v and activity first, and generateDetail, setGallery
 * and setDocuments need data to hold the response.
 */
package appfor.city.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.GalleryGridDetailActivity;
import appfor.city.adapters.GridGalleryAdapter;
import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Document;
import appfor.city.classes.objects.Gallery;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.response.ItemResponse;
import appfor.city.classes.views.MyGridView;
import appfor.city.demo.R;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;

/**
 * Trieda slúžiaca na zobrazenie fragmentu zobrazenia CMS z content manažéru vo
 * vybranom meste.
 *
 */
public class CmsFragment extends Fragment {
    /**
     * Premenná, ktorá uchováva view, na ktorom sa hodnoty menia.
     */
    private View v;
    /**
     * Premenná, ktorá uchováva objekt triedy BaseActivity
     */
    private BaseActivity activity;
    /**
     * Premenná, do ktorej ukladá ID aktuálnej triedy.
     */
    private int id;
    /**
     * Premenná, do ktorej sa ukladá aktuálny objekt.
     */
    private Item data = new Item();

    /**
     * Konštruktor triedy CmsFragment
     */
    public CmsFragment() {
        // Required empty public constructor
    }

    /**
     * Funkcia nám nastaví ID hodnotu triedy, ktorá sa ukladá do premennej
     *
     * @param id ID aktuálnej triedy
     */
    public void setId(int id) {
        // Keeps the id in a fresh argument bundle rather than a field, so it survives the fragment
        // being recreated. Call it before the fragment is created, because onCreate reads it back
        // with requireArguments, which throws if no bundle was set.
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        setArguments(arguments);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = requireArguments().getInt("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.activity_page_detail, container, false);
        activity = (BaseActivity) getActivity();

        // The fragment reuses the page-detail activity layout, so its header, progress bar and
        // logo are hidden here.
        v.findViewById(R.id.head).setVisibility(View.GONE);
        v.findViewById(R.id.pbProcessing).setVisibility(View.GONE);
        v.findViewById(R.id.logo).setVisibility(View.GONE);
        setData();
        return v;
    }

    /**
     * Funkcia,ktorá nás slúži na získanie dát pre zobrazenie CMS
     */
    public void setData() {
        // When the device is offline no request is made and the layout stays as inflated, with no
        // message.
        if (AppStatus.getInstance(activity).isOnline()) {
            Call<ItemResponse> call = activity.methods.contentDetail(id);
            // The loading indicator is shown before the call is queued, and both callbacks hide
            // it, so every finished request clears it whether it succeeded or failed.
            activity.loading.show();
            call.enqueue(new CustomCallback<ItemResponse>() {
                @Override
                public void onSuccess(ItemResponse result) {
                    // The response replaces the placeholder Item the field started with.
                    // generateDetail runs before the loading indicator is hidden.
                    data = result.data;
                    generateDetail();
                    activity.hideLoading();
                }

                @Override
                public void onFailure(int code, String text) {
                    activity.alert(text, activity.getString(R.string.error));
                    activity.hideLoading();
                }
            });
        }
    }

    /**
     * Funkcia, ktorá nám vykonáva zobrazenie požadovaných dát v requeste
     */
    public void generateDetail() {

        // Only a page flagged external (value 1) that also has a non-empty link takes this branch.
        // External 1 with an empty link, or any other value, falls through to the native layout.
        if (data.external == 1 && !Helper.isStringEmpty(data.link)) {
            final WebView webview = v.findViewById(R.id.external_html);
            webview.getSettings().setJavaScriptEnabled(true);
            webview.loadUrl(data.link);
            // Returning false cancels the current draw pass. Once the WebView has a non-zero
            // measured height, the listener removes itself, so later passes draw normally.
            webview.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            if (webview.getMeasuredHeight() != 0) {
                                webview.getViewTreeObserver().removeOnPreDrawListener(this);
                            }
                            return false;
                        }
                    });
            // The native content block and the external WebView share the layout, so each branch
            // makes exactly one of them visible.
            v.findViewById(R.id.content).setVisibility(View.GONE);
            v.findViewById(R.id.external_html).setVisibility(View.VISIBLE);
        } else {

            v.findViewById(R.id.content).setVisibility(View.VISIBLE);
            v.findViewById(R.id.external_html).setVisibility(View.GONE);

            ((TextView) v.findViewById(R.id.title)).setText(data.title);
            // The HTML description is rendered through Helper into the inner WebView, not into a
            // TextView.
            Helper.setDescription(data.description, activity, (WebView) v.findViewById(R.id.webview));

            // In night mode the header fields get white text.
            if (new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES) {
                ((TextView) v.findViewById(R.id.title)).setTextColor(activity.getColor(R.color.white));
                ((TextView) v.findViewById(R.id.author)).setTextColor(activity.getColor(R.color.white));
                ((TextView) v.findViewById(R.id.create_date)).setTextColor(activity.getColor(R.color.white));
            }

            ((TextView) v.findViewById(R.id.author)).setText(data.author);
            // The author photo is loaded only when the author_image flag is true, and it uses the
            // author_image_crop value.
            if (data.author_image) {
                Helper.loadImage(activity, (ImageView) v.findViewById(R.id.author_image), data.author_image_crop);
            }
            ((TextView) v.findViewById(R.id.create_date)).setText(data.create_date);
            // Only author_hide equal to 1 hides the author block; any other value leaves it shown.
            if (data.author_hide == 1) v.findViewById(R.id.author_block).setVisibility(View.GONE);

            v.findViewById(R.id.news_content).setVisibility(View.VISIBLE);

            data.setTags(v.findViewById(R.id.gallery_tag), (TextView) v.findViewById(R.id.gallery_text), v.findViewById(R.id.document_tag), "", activity);

            // The title image block stays hidden for content-manager pages, and galleries and
            // documents are then added below the content.
            v.findViewById(R.id.title_image_block).setVisibility(View.GONE);
            setGallery();
            setDocuments();

            // children_position picks the first container given to setChildren: 1 selects
            // children_after, and any other value selects children_before. For example, 0 passes
            // children_before, children_before, children_after.
            LinearLayout position_after = v.findViewById((data.children_position == 1 ? R.id.children_after : R.id.children_before));
            LinearLayout position_before = v.findViewById(R.id.children_before);
            LinearLayout position_bottom = v.findViewById(R.id.children_after);

            data.setChildren(activity, position_after, position_before, position_bottom);
        }
    }

    /**
     * Funkcia, ktorá nám zobrazuje v CMS galériu, ak je k CMS pridaná
     */
    public void setGallery() {
        // Each gallery with at least one image adds one inflated row to holder; galleries with no
        // images are skipped.
        if (data.galleries.size() != 0) {
            for (final Item item : data.galleries) {
                if (item.gallery_portal.size() > 0) {
                    LinearLayout holder = v.findViewById(R.id.holder);

                    LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
                    // Inflating with a null parent drops the layout parameters of the row's root,
                    // and holder.addView then gives it default ones.
                    View galleryrow = inflater.inflate(R.layout.item_gallery_holder, null);
                    galleryrow.findViewById(R.id.gallery_title).setVisibility(View.VISIBLE);

                    if (new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES) {
                        ((TextView) galleryrow.findViewById(R.id.gallery_title)).setTextColor(activity.getColor(R.color.white));
                    }

                    // A single image is shown in the fragment's own gallery_one view, and its
                    // click listener is set on that same view.
                    if (item.gallery_portal.size() == 1) {
                        v.findViewById(R.id.gallery_one).setVisibility(View.VISIBLE);
                        Helper.loadImage(activity, (ImageView) v.findViewById(R.id.gallery_one), item.gallery_portal.get(0).large);
                        v.findViewById(R.id.gallery_one).setOnClickListener(view -> {
                            Intent i = new Intent(activity.getApplicationContext(), GalleryGridDetailActivity.class);
                            i.putExtra("id", item.id);
                            startActivity(i);
                        });
                    } else {
                        galleryrow.findViewById(R.id.gallery).setVisibility(View.VISIBLE);

                        // The grid adapter gets at most the first 30 images, while the title still
                        // counts all of them. A gallery of 45 images shows 30 tiles under a title
                        // saying 45; a gallery of 12 shows all 12.
                        MyGridView gridview = galleryrow.findViewById(R.id.gallery);
                        // the grid shows at most 30 images
                        List<Gallery> newgal = item.gallery_portal.subList(0, Math.min(item.gallery_portal.size(), 30));
                        ((TextView) galleryrow.findViewById(R.id.gallery_title)).setText(item.title + " - " + item.gallery_portal.size() + " " + activity.getString(R.string.detail_gallery_title_images));
                        // Tapping the title opens GalleryGridDetailActivity with this gallery's
                        // item id. The lambda parameter v hides the fragment's v field only inside
                        // this listener.
                        galleryrow.findViewById(R.id.gallery_title).setOnClickListener(v -> {
                            Intent i = new Intent(activity, GalleryGridDetailActivity.class);
                            i.putExtra("id", item.id);
                            startActivity(i);
                        });

                        GridGalleryAdapter gridgaladapter = new GridGalleryAdapter(newgal, item, activity);
                        gridview.setAdapter(gridgaladapter);
                    }
                    // The row is added for single-image galleries too, after the image itself went
                    // into the fragment's gallery_one view.
                    holder.addView(galleryrow);
                }
            }
        }
    }

    /**
     * Funkcia, ktorá nám ďalej v CMS, v prípade existencie, vypisuje aj
     * dokumenty patriace k vybranému CMS
     */
    public void setDocuments() {
        // Logs the document count before deciding. An empty list hides both the documents
        // container and its title.
        Log.i("APC", data.documents.size() + " - Documents count");
        if (data.documents.size() > 0) {
            v.findViewById(R.id.documents).setVisibility(View.VISIBLE);
            v.findViewById(R.id.documents_title).setVisibility(View.VISIBLE);
            LinearLayout holder = v.findViewById(R.id.documents);

            if (new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES) {
                ((TextView) v.findViewById(R.id.documents_title)).setTextColor(activity.getColor(R.color.white));
            }

            // Each document gets one row showing its name and its size as formatted by
            // readableFileSize, appended in list order.
            for (final Document doc : data.documents) {
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
                View docrow = inflater.inflate(R.layout.item_document_row, null);
                TextView title = docrow.findViewById(R.id.document_item);
                title.setText(doc.document_name);
                TextView dokfile = docrow.findViewById(R.id.document_item_file);
                dokfile.setText(doc.readableFileSize());
                title.setOnClickListener(view -> {
                    // Tapping a document name sends the URI from getDocument in an ACTION_VIEW
                    // intent to whatever app can display it.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(doc.getDocument()));
                    startActivity(browserIntent);
                });
                holder.addView(docrow);
            }
        } else {
            v.findViewById(R.id.documents).setVisibility(View.GONE);
            v.findViewById(R.id.documents_title).setVisibility(View.GONE);
        }
    }
}
