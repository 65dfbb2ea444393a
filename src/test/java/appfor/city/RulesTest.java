/*
 * Tests of the rules kept by model objects and helpers. Items are parsed from JSON by Gson and
 * checked for date formatting, folder paths, tag visibility, child rows and document conversion.
 * Other tests cover the event category filter and its saved state, the notification settings
 * dialog with its developer-only option, theme switching, the image loader's fallback, the mapping
 * of each API outcome to a status and message, and cookie persistence across clients.
 */
package appfor.city;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import appfor.city.activities.BaseActivity;
import appfor.city.activities.GalleryGridDetailActivity;
import appfor.city.activities.NewsListActivity;
import appfor.city.classes.ImageLoader;
import appfor.city.classes.SharedData;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.api.Methods;
import appfor.city.classes.api.ServiceGenerator;
import appfor.city.classes.objects.Document;
import appfor.city.classes.objects.FilterEventCategory;
import appfor.city.classes.objects.Item;
import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.Partner;
import appfor.city.classes.objects.PublishingFiles;
import appfor.city.classes.objects.response.ContactResponse;
import appfor.city.demo.R;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesTest extends PortalCase {

    private static Item item(String json) {
        // Fields absent from the JSON keep Gson's defaults, which lets each case set only what it
        // tests.
        return new Gson().fromJson(json, Item.class);
    }

    @Test
    public void datesLeaveOutMidnightTimesAndTheSameEndDate() {
        // Different start and end dates keep both parts, each with its time.
        assertEquals("1. 5. o 10:00 - 2. 5. do 12:00", item("{\"start_date\": \"1. 5.\", \"start_time\": \"10:00\", \"end_date\": \"2. 5.\", \"end_time\": \"12:00\"}").getDate());
        // A same-day span from 00:00 to 23:59 collapses to the start date alone.
        assertEquals("1. 5.", item("{\"start_date\": \"1. 5.\", \"start_time\": \"00:00\", \"end_date\": \"1. 5.\", \"end_time\": \"23:59\"}").getDate());
        Item event = item("{\"start_date\": \"2026-05-01\", \"start_time\": \"10:00\", \"end_date\": \"2026-05-01\", \"end_time\": \"23:59\"}");
        // The SQL start joins date and time. An end time of 23:59 is dropped, leaving only the end
        // date.
        assertEquals("2026-05-01 10:00", event.getSqlStartDate());
        assertEquals("2026-05-01", event.getSqlEndDate());
        // Without a start date the SQL end is still built from end_date and end_time.
        assertEquals("2026-05-02 12:00", item("{\"start_time\": \"10:00\", \"end_date\": \"2026-05-02\", \"end_time\": \"12:00\"}").getSqlEndDate());
    }

    @Test
    public void folderPathsFollowTheMethod() {
        Item item = new Item();
        // Paths sit under a fixed data base. The top-locality method maps to "topLocality", and
        // the TV method shares the news folder.
        assertEquals("https://www.portal.example/data/cms/", item.getFolderPathFromMethod("cms"));
        assertEquals("https://www.portal.example/data/topLocality/", item.getFolderPathFromMethod("app_menu_module_top_locality"));
        assertEquals("https://www.portal.example/data/news/", item.getFolderPathFromMethod("app_menu_module_tv"));
    }

    @Test
    public void tagsShowCountsVotesAndGuides() {
        // A started BaseActivity supplies the context and the string resources for the tag texts.
        BaseActivity activity = start(BaseActivity.class, new Intent());
        View gallery = new View(activity);
        TextView text = new TextView(activity);
        View files = new View(activity);
        // For news, a gallery count shows the gallery tag, and with no file_count the files tag is
        // hidden.
        item("{\"gallery_count\": 2}").setTags(gallery, text, files, "app_menu_module_news", activity);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(View.GONE, files.getVisibility());
        // For polls the gallery count is ignored. A vote of 1 shows the same view with the
        // poll_voted text.
        item("{\"gallery_count\": 2}").setTags(gallery, text, files, "app_menu_module_poll", activity);
        assertEquals(View.GONE, gallery.getVisibility());
        item("{\"voted\": 1}").setTags(gallery, text, files, "app_menu_module_poll", activity);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(activity.getString(R.string.poll_voted), text.getText());
        // For guides a file count sets the guide_title_info text and shows the files tag.
        item("{\"file_count\": 1}").setTags(gallery, text, files, "app_menu_module_guide", activity);
        assertEquals(activity.getString(R.string.guide_title_info), text.getText());
        assertEquals(View.VISIBLE, files.getVisibility());
    }

    @Test
    public void childrenOpenByTheirType() {
        BaseActivity activity = start(BaseActivity.class, new Intent());
        LinearLayout rows = new LinearLayout(activity);
        View header = new View(activity);
        View footer = new View(activity);
        // Of five children only four get rows; the last one, with an empty title, gets none. A
        // child without a type opens the content module by id, "news" opens NewsListActivity,
        // "link" opens its URL, and "video" gets no click listener.
        item("{\"children_position\": 1, \"children\": [{\"id\": 3, \"title\": \"Stránka\"}, {\"id\": 4, \"title\": \"Správy\", \"children_type\": \"news\"},"
                + "{\"title\": \"Web\", \"children_type\": \"link\", \"link\": \"https://www.example.org/\"}, {\"title\": \"Iné\", \"children_type\": \"video\"}, {\"id\": 5, \"title\": \"\"}]}")
                .setChildren(activity, rows, new LinearLayout(activity), new LinearLayout(activity));
        assertEquals(4, rows.getChildCount());
        rows.getChildAt(0).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("app_menu_module_content", page.getStringExtra("method"));
        assertEquals(3, page.getIntExtra("id", 0));
        rows.getChildAt(1).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(4, news.getIntExtra("id", 0));
        rows.getChildAt(2).performClick();
        assertEquals("https://www.example.org/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(rows.getChildAt(3).hasOnClickListeners());

        LinearLayout before = new LinearLayout(activity);
        LinearLayout after = new LinearLayout(activity);
        // With no children, a children_position of 2 hides both the before and the after
        // containers.
        item("{\"children_position\": 2}").setChildren(activity, rows, before, after);
        assertEquals(View.GONE, before.getVisibility());
        assertEquals(View.GONE, after.getVisibility());
    }

    @Test
    public void publishingFilesBecomeDocuments() {
        Item item = new Item();
        PublishingFiles file = new PublishingFiles();
        file.advertisement_file_id = "5";
        file.advertisement_file_name = "zmluva.pdf";
        // The id and size are strings here. The empty url leaves the document to be addressed by
        // id and name.
        file.advertisement_file_size = "1536";
        file.url = "";
        item.files.add(file);
        item.migratePublishingFilesToDocuments();
        Document document = item.documents.get(0);
        // 1536 bytes is 1536 / 1024 = 1.5, shown as "1.5 kB".
        assertEquals("1.5 kB", document.readableFileSize());
        // With no URL of its own, the document path is built from the data base, the id and the
        // file name.
        assertEquals("https://www.portal.example/data/documents/5/zmluva.pdf", document.getDocument());
        document.document_url = "https://www.example.org/z.pdf";
        // A document_url set on the document takes precedence over the built path.
        assertEquals("https://www.example.org/z.pdf", document.getDocument());
        document.document_file_size = 0L;
        // A size of zero is shown as "0" with no unit.
        assertEquals("0", document.readableFileSize());
        document.document_file_size = 5L * 1024 * 1024;
        // 5 × 1024 × 1024 = 5242880 bytes is shown as "5 MB", with no decimal when the value is
        // whole.
        assertEquals("5 MB", document.readableFileSize());
    }

    @Test
    public void eventFilterKeepsTheFirstChoice() {
        Item culture = item("{\"id\": 3}");
        Item sport = item("{\"id\": 7}");
        FilterEventCategory filter = new FilterEventCategory();
        // An empty filter reports "0".
        assertEquals("0", filter.getCategoriesId());
        // Nothing has been saved yet, so the given list is taken as it is, duplicates included,
        // giving "3-7-7".
        filter.setFromSharedPref(app, Arrays.asList(culture, sport, sport));
        assertEquals("3-7-7", filter.getCategoriesId());
        // Removing sport drops one occurrence of 7, leaving "3-7".
        filter.removeCategory(sport);
        assertEquals("3-7", filter.getCategoriesId());
        filter.save(app);

        FilterEventCategory saved = new FilterEventCategory();
        // A saved choice wins over the list passed in, so id 9 is ignored and the saved "3-7"
        // comes back.
        saved.setFromSharedPref(app, Collections.singletonList(item("{\"id\": 9}")));
        assertEquals("3-7", saved.getCategoriesId());
        assertTrue(saved.isItemCategorySelected(culture));
    }

    @Test
    public void notificationSettingsRoundTripAndTheTestOptionIsForDevelopers() throws Exception {
        // The gallery screen started with a bare intent asks for this path, and the empty object
        // answers it.
        routes.put("app_menu_module_gallery/0", data("{}"));
        GalleryGridDetailActivity screen = start(GalleryGridDetailActivity.class, new Intent());
        screen.findViewById(R.id.notifications).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's list is filled only after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = dialog.getListView();
        // By default five options are shown with the first checked. Clicking it and confirming
        // saves news as 0 while calendar stays 1.
        assertEquals(5, choices.getCount());
        assertTrue(choices.isItemChecked(0));
        shadowOf(choices).performItemClick(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Notification saved = new Notification();
        saved.setFromSharedPref(app);
        assertEquals(0, saved.notification_device_news);
        assertEquals(1, saved.notification_device_calendar);

        // With the developer flag set, the same dialog lists six options.
        new SharedData().setPrefInt(app, "developer", 1);
        screen.findViewById(R.id.notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView again = ShadowAlertDialog.getLatestAlertDialog().getListView();
        assertEquals(6, again.getCount());
        assertFalse(again.isItemChecked(0));
    }

    @Test
    public void themeSwitchFlipsAndAStoredThemeDefaultsToTheSystem() {
        BaseActivity activity = start(BaseActivity.class, new Intent());
        // With no theme stored, a new switcher reads MODE_NIGHT_NO and writes it to
        // "current-theme", so the -1 default is never returned.
        ThemeSwitcher switcher = new ThemeSwitcher(activity);
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, switcher.getPref());
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, SharedData.getFromPrefInt(app, "current-theme", -1));
        // Each switchTheme call flips between YES and NO.
        switcher.switchTheme();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, switcher.getPref());
        switcher.switchTheme();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, switcher.getPref());
    }

    @Test
    public void imagesFallBackToThePartnersDefault() throws Exception {
        Partner partner = new Partner();
        ImageView view = new ImageView(app);
        // The first call, with a partner that has no default image, is only required not to fail.
        // The requests checked come from the second call.
        new ImageLoader(partner).load(server.url("/a.png").toString(), view, null, false, 0);
        partner.mo_prefix.prefix_default_image = server.url("/default.png").toString();
        // The shared dispatcher has no route for this path and answers 404. The loader then
        // requests the partner's prefix_default_image, which gives the two requests in that order.
        new ImageLoader(partner).load(server.url("/missing.png").toString(), view, null, true, 5);
        idleUntil(() -> server.getRequestCount() >= 2);
        assertEquals("/missing.png", server.takeRequest().getPath());
        assertEquals("/default.png", server.takeRequest().getPath());
    }

    @Test
    public void callbackTurnsEveryOutcomeIntoCodeAndMessage() throws Exception {
        // A separate server whose queued answers are served one per call, in order.
        MockWebServer portal = new MockWebServer();
        portal.enqueue(new MockResponse().setResponseCode(404).setBody("{\"error\": \"Kontakt chýba\"}"));
        portal.enqueue(new MockResponse().setResponseCode(500).setBody("null"));
        portal.enqueue(new MockResponse().setResponseCode(502).setBody("<html>"));
        Methods methods = ServiceGenerator.generate(portal.url("/api/").toString(), null, false, false).create(Methods.class);
        // A 404 with an error JSON yields that error text. A 500 with a "null" body and a 502 with
        // a non-JSON body each yield a fixed message with its own code. A failed connection yields
        // status 0.
        String[] expected = {"404 Kontakt chýba", "500 Všeobecná chyba API spojenia (KÓD X11)", "502 Všeobecná chyba API spojenia (KÓD X12)", "0 X01 - Chyba spojenia so serverom API"};
        for (String outcome : expected) {
            if (outcome.startsWith("0")) {
                // Shutting the server down before the last call makes that call fail to connect.
                portal.shutdown();
            }
            // A one-slot array lets the anonymous callback hand its result back to the waiting
            // test.
            String[] result = new String[1];
            methods.contact().enqueue(new CustomCallback<ContactResponse>() {
                @Override
                public void onSuccess(ContactResponse data) {
                    result[0] = "success";
                }

                @Override
                public void onFailure(int status, String message) {
                    result[0] = status + " " + message;
                }
            });
            idleUntil(() -> result[0] != null);
            // startsWith allows trailing text, and the actual result becomes the failure message.
            assertTrue(result[0], result[0].startsWith(outcome));
        }
    }

    @Test
    public void portalCookieSurvivesARestart() throws Exception {
        // A queue dispatcher replaces the route dispatcher so that the two answers, the first
        // setting a cookie, go out in order.
        server.setDispatcher(new okhttp3.mockwebserver.QueueDispatcher());
        server.enqueue(new MockResponse().setHeader("Set-Cookie", "portal_session=abc; Max-Age=3600; Path=/").setBody(data("{}")));
        server.enqueue(new MockResponse().setBody(data("{}")));
        String url = server.url("/api/").toString();
        // Two clients are generated separately with the app context. The second request still
        // carries the cookie, so it is kept beyond the client that received it.
        ServiceGenerator.generate(url, app, false, false).create(Methods.class).contact().execute();
        ServiceGenerator.generate(url, app, false, false).create(Methods.class).contact().execute();
        // The first request carries no cookie and is discarded.
        server.takeRequest();
        assertEquals("portal_session=abc", server.takeRequest().getHeader("Cookie"));
    }
}
