/*
 * Holds one content record whose fields serve many modules: news, events, polls, places, market
 * items, advertisements and child pages. The constructor fills most fields with empty strings,
 * zeros or empty lists, so callers can read them without null checks. latitude and longitude are
 * left unset. Helper methods format event date ranges, map a module method name to its data folder
 * URL, and turn publishing files into documents. They also fill the list-row tags and inflate the
 * clickable child rows into a layout.
 */
package appfor.city.classes.objects;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.DetailActivity;
import appfor.city.activities.NewsListActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Item {

    public int id;
    public String title;
    public String description;
    public String short_description;
    public String portal_image;
    public String portal_image_ratio;
    public Boolean title_image;
    public String create_date;
    public String create_date_formatted;
    public String author;
    public Boolean author_image;
    public int author_hide;
    public String author_image_crop;
    public int file_count;
    public int gallery_count;
    public List<Gallery> gallery_portal;
    public List<Item> galleries;
    public List<Document> documents;

    // Item
    public String market_item_price;
    public String market_item_contact_name;
    public String market_item_contact_phone;
    public String market_item_contact_email;
    public int market_item_impressions;

    // Groups
    public String category_title;

    // News
    public int external;
    public String link;
    public String answer_name;
    public String answer_date;
    public String status;
    public String answer;
    public String id_action;
    public String topic;
    public int news_active;
    public String start_date;

    // Event
    public String end_date;
    public String start_time;
    public String end_time;
    public String audio;
    public String latitude;
    public String longitude;

    // Guide points
    public List<Item> points;

    // Point
    public int count;

    // Poll
    public int voted;
    public String pool_type;
    public List<Item> answers;

    // Place
    public List<Properties> properties;
    public List<PublishingFiles> files;
    public String category_name;

    // Advertisement
    public String advertisement_invoice_total;
    public String advertisement_invoice_supplier;
    public String advertisement_invoice_supplier_ico;
    public int advertisement_files_count;

    // Children
    public List<Item> children;
    public String children_type;
    /**
     * setChildren renders children only when this value is non-zero.
     */
    public int children_position;

    public Item() {
        id = 0;
        title = "";
        description = "";
        short_description = "";
        portal_image = "";
        portal_image_ratio = "";
        title_image = false;
        create_date = "";
        create_date_formatted = "";
        author = "";
        author_image = false;
        author_hide = 0;
        author_image_crop ="";
        file_count = 0;
        gallery_count = 0;
        gallery_portal = new ArrayList<>();
        galleries = new ArrayList<>();
        documents = new ArrayList<>();

        // Item
        market_item_price = "";
        market_item_contact_name = "";
        market_item_contact_phone = "";
        market_item_contact_email = "";
        market_item_impressions = 0;

        // Groups
        category_title = "";

        // News
        external = 0;
        link = "";
        answer_name = "";
        answer_date = "";
        status = "";
        answer = "";
        id_action = "";
        topic = "";
        news_active = 0;
        start_date = "";

        // Event
        end_date = "";
        start_time = "";
        end_time = "";
        audio = "";

        // Guide points
        points = new ArrayList<>();

        // Point
        count = 0;

        // Poll
        voted = 0;
        // Polls default to the "cookie" type, and children default to "page", which setChildren
        // turns into a DetailActivity link.
        pool_type = "cookie";
        answers = new ArrayList<>();

        // Place
        properties = new ArrayList<>();
        files = new ArrayList<>();
        category_name = "";

        // Advertisement
        advertisement_invoice_total = "";
        advertisement_invoice_supplier = "";
        advertisement_invoice_supplier_ico = "";
        advertisement_files_count = 0;

        // Children
        children = new ArrayList<>();
        children_type = "page";
        children_position = 0;
    }

    public Double getLatitude() {
        // null when the item has no coordinates; the constructor leaves it null.
        return Helper.isStringEmpty(latitude) ? null : Double.parseDouble(latitude);
    }

    public Double getLongitude() {
        // Like getLatitude, this returns null for empty text. Double.parseDouble throws
        // NumberFormatException on text that is not a number.
        return Helper.isStringEmpty(longitude) ? null : Double.parseDouble(longitude);
    }

    /**
     * Times "23:59" and "00:00" count as no time. For example, start D1 at 18:00, end D2 at 20:00
     * gives "D1 o 18:00 - D2 do 20:00". When end_date equals start_date, the " - end" part is left
     * out, but " do end_time" is still added.
     */
    public String getDate() {
        String sqlDate = start_date;

        if (!Helper.isStringEmpty(start_time) && !start_time.equals("23:59") && !start_time.equals("00:00")) {
            sqlDate += " o " + start_time;
        }

        if (!Helper.isStringEmpty(end_date) && !start_date.equals(end_date)) {
            sqlDate += " - " + end_date;
        }

        if (!Helper.isStringEmpty(end_time) && !end_time.equals("23:59") && !end_time.equals("00:00")) {
            sqlDate += " do " + end_time;
        }

        return sqlDate;
    }

    /**
     * Same steps as getDate but with a plain space before the start time. The end date and end
     * time are still appended, so the result can hold the whole range.
     */
    public String getSqlStartDate() {
        String sqlDate = start_date;

        if (!Helper.isStringEmpty(start_time) && !start_time.equals("23:59") && !start_time.equals("00:00")) {
            sqlDate += " " + start_time;
        }

        if (!Helper.isStringEmpty(end_date) && !start_date.equals(end_date)) {
            sqlDate += " - " + end_date;
        }

        if (!Helper.isStringEmpty(end_time) && !end_time.equals("23:59") && !end_time.equals("00:00")) {
            sqlDate += " do " + end_time;
        }

        return sqlDate;
    }

    public String getSqlEndDate() {
        // Gives the end date, plus end_time when it is set and is not one of the 23:59 or 00:00
        // sentinels.
        String sqlDate = end_date;

        if (!Helper.isStringEmpty(end_time) && !end_time.equals("23:59") && !end_time.equals("00:00")) {
            sqlDate += " " + end_time;
        }
        return sqlDate;
    }

    /**
     * Appends one Document for each publishing file without clearing documents first, so calling
     * it twice duplicates entries. Non-numeric id or size text throws NumberFormatException.
     */
    public void migratePublishingFilesToDocuments()
    {
        for (PublishingFiles file : files)
        {
            Document document = new Document();
            document.document_id = Integer.parseInt(file.advertisement_file_id);
            document.document_name = file.advertisement_file_name;
            document.document_url = file.url;
            document.document_file_size = Long.parseLong(file.advertisement_file_size);
            this.documents.add(document);
        }
    }

    /**
     * Returning the title means anything that prints the object as text shows its title.
     */
    @Override
    public String toString()
    {
        return title;
    }

    /**
     * Unknown method names share the news branch through the default label. A null method throws
     * NullPointerException because of the switch on a String.
     */
    public String getFolderPathFromMethod(String method)
    {
        switch (method) {
            case "app_menu_module_news":
            default:
                return "https://www.portal.example/data/news/";
            case "cms":
                return "https://www.portal.example/data/cms/";
            case "app_menu_module_event":
                return "https://www.portal.example/data/event/";
            case "app_menu_module_poll":
                return "https://www.portal.example/data/poll/";
            case "app_menu_module_guide":
                return "https://www.portal.example/data/guide/";
            case "app_menu_module_spot":
                return "https://www.portal.example/data/spot/";
            case "app_menu_module_point":
                return "https://www.portal.example/data/point/";
            case "app_menu_module_place":
                return "https://www.portal.example/data/place/";
            case "app_menu_module_top_locality":
                return "https://www.portal.example/data/topLocality/";
        }
    }

    /**
     * Visibility is first set from gallery_count and file_count. The poll and guide checks run
     * after that, so they override the gallery tag: polls show it only when voted, and guides
     * always show it with guide text.
     */
    public void setTags(View gallery_data, TextView gallery_text, View file_data, String method, BaseActivity activity) {
        if (gallery_count > 0) {
            gallery_data.setVisibility(View.VISIBLE);
        } else {
            gallery_data.setVisibility(View.GONE);
        }

        if (file_count > 0) {
            file_data.setVisibility(View.VISIBLE);
        } else {
            file_data.setVisibility(View.GONE);
        }

        if (method.equals("app_menu_module_poll")) {
            if (voted > 0) {
                gallery_data.setVisibility(View.VISIBLE);
                gallery_text.setText(activity.getString(R.string.poll_voted));
            } else {
                gallery_text.setText(activity.getString(R.string.tag_gallery));
                gallery_data.setVisibility(View.GONE);
            }
        }

        if (method.equals("app_menu_module_guide")) {
            gallery_data.setVisibility(View.VISIBLE);
            gallery_text.setText(activity.getString(R.string.guide_title_info));
        }
    }

    /**
     * The header and footer are hidden only when children_position is non-zero and the list is
     * empty. Children with an empty title are skipped without a row.
     */
    public void setChildren(BaseActivity activity, LinearLayout children_data, LinearLayout children_header, LinearLayout children_footer) {
        if(children_position != 0) {
            Log.i("APC", children.size() + " - Children count");

            if(children.size() > 0) {
                children_data.setVisibility(View.VISIBLE);
                for (Item item : children) {
                    if(Helper.isStringEmpty(item.title)) {
                        continue;
                    }

                    LayoutInflater vi = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                    // Each row is inflated with no parent, then attached to children_data by
                    // addView below.
                    View v = vi.inflate(R.layout.item_children_row, null);

                    TextView item_title = v.findViewById(R.id.children_title);
                    item_title.setText(item.title);

                    // This reads the theme preference again for each child, and getPref also
                    // writes it back on every read. In night mode the title text turns white.
                    int pref = new ThemeSwitcher(activity).getPref();
                    if(pref == AppCompatDelegate.MODE_NIGHT_YES) {
                        item_title.setTextColor(activity.getColor(R.color.white));
                    }

                    // Unknown child types get no click action
                    switch(item.children_type) {
                        // A page opens DetailActivity and a news child opens NewsListActivity,
                        // both passing the child's id with a fixed method name. A link opens
                        // item.link with ACTION_VIEW.
                        case "page":
                            v.setOnClickListener(view -> {
                                Intent intent = new Intent(activity, DetailActivity.class);
                                intent.putExtra("id", item.id);
                                intent.putExtra("method", "app_menu_module_content");
                                activity.startActivity(intent);
                            });
                            break;
                        case "news":
                            v.setOnClickListener(view -> {
                                Intent intent = new Intent(activity, NewsListActivity.class);
                                intent.putExtra("id", item.id);
                                intent.putExtra("method", "app_menu_module_news");
                                activity.startActivity(intent);
                            });
                            break;
                        case "link":
                            v.setOnClickListener(view -> {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.link));
                                activity.startActivity(intent);
                            });
                            break;
                        default:
                            break;
                    }

                    children_data.addView(v);
                }
            } else {
                children_footer.setVisibility(View.GONE);
                children_header.setVisibility(View.GONE);
            }
        }
    }
}
