/*
 * Tests of single tabs of the main screen. tab() stores a partner whose menu holds one entry of
 * the given method and default category, together with a fixed content menu tree. It then starts
 * MainActivity and returns the view of the first fragment of the requested type. Page tests answer
 * "app_menu_module_content/<category>", so the category serves as the page id. The tests cover the
 * CMS page, the contact page, navigation in the content menu and the AR tab.
 */
package appfor.city;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import appfor.city.activities.MainActivity;
import appfor.city.classes.SharedData;
import appfor.city.classes.objects.ContentItem;
import appfor.city.demo.R;
import appfor.city.fragments.ArFragment;
import appfor.city.fragments.CmsFragment;
import appfor.city.fragments.ContactFragment;
import appfor.city.fragments.ContentFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TabsTest extends PortalCase {

    /**
     * Gallery image lists with one and three entries; the entry count shows up in the gallery
     * titles.
     */
    static final String ONE = "[{\"large\": \"http://127.0.0.1:1/a.png\"}]";
    static final String THREE = "[{\"large\": \"http://127.0.0.1:1/a.png\"}, {\"large\": \"http://127.0.0.1:1/b.png\"}, {\"large\": \"http://127.0.0.1:1/c.png\"}]";

    /**
     * The controller is kept so a test can recreate the activity; main is the activity currently
     * being checked.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void home() {
        routes.put("app_menu_module_news?category=0", data("[]"));
    }

    /** Starts the main screen with one tab of method and gives the view of the fragment of type. */
    private View tab(String method, int category, Class<? extends Fragment> type) {
        // The content menu tree has Úrad (1) with Oddelenia (2, holding Matrika 3) and Dane (4),
        // plus a top-level Kultúra (5).
        setPref("partner", "{\"menu\": [{\"method\": \"" + method + "\", \"name\": \"Tab\", \"menu_id_default_category\": " + category + "}],"
                + "\"content_menu\": [{\"id\": 1, \"title\": \"Úrad\", \"childs\": [{\"id\": 2, \"title\": \"Oddelenia\", \"childs\": [{\"id\": 3, \"title\": \"Matrika\"}]}, {\"id\": 4, \"title\": \"Dane\"}]},"
                + "{\"id\": 5, \"title\": \"Kultúra\"}]}");
        controller = controller(MainActivity.class, new Intent()).setup();
        main = controller.get();
        return fragment(type).getView();
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // The first fragment of the type wins, and the test fails if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private Intent started() {
        // getNextStartedActivity consumes the intent, so successive calls return successive
        // starts.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cmsPageShowsItsPartsAndOpensThem() throws Exception {
        // Page 1 is served with an author, one 2048000-byte document, a one-image and a
        // three-image gallery, and one child placed at position 2.
        routes.put("app_menu_module_content/1", data("{\"id\": 1, \"title\": \"O obci\", \"author\": \"Starosta\", \"description\": \"<p>Obec</p>\","
                + "\"documents\": [{\"document_id\": 7, \"document_name\": \"vzn.pdf\", \"document_file_size\": 2048000, \"document_url\": \"http://127.0.0.1:1/vzn.pdf\"}],"
                + "\"galleries\": [{\"id\": 8, \"title\": \"Kostol\", \"gallery_portal\": " + ONE + "}, {\"id\": 9, \"title\": \"Park\", \"gallery_portal\": " + THREE + "}],"
                + "\"children_position\": 2, \"children\": [{\"id\": 11, \"title\": \"História\"}]}"));
        View page = tab("app_menu_module_page", 1, CmsFragment.class);
        LinearLayout documents = page.findViewById(R.id.documents);
        // The page loads asynchronously; a filled document list means the answer has been
        // rendered.
        idleUntil(() -> documents.getChildCount() > 0);
        assertEquals("O obci", ((TextView) page.findViewById(R.id.title)).getText());
        assertEquals(View.VISIBLE, page.findViewById(R.id.author_block).getVisibility());
        // 2048000 / 1048576 ≈ 1.95, so the size is rounded to a whole "2 MB".
        assertEquals("2 MB", ((TextView) documents.getChildAt(0).findViewById(R.id.document_item_file)).getText());

        // A one-image gallery opens from gallery_one. The three-image one sits as the second child
        // of holder, titled with its count.
        page.findViewById(R.id.gallery_one).performClick();
        assertEquals(8, started().getIntExtra("id", 0));
        TextView grid = ((LinearLayout) page.findViewById(R.id.holder)).getChildAt(1).findViewById(R.id.gallery_title);
        assertEquals("Park - 3 obrázkov", grid.getText().toString());
        grid.performClick();
        assertEquals(9, started().getIntExtra("id", 0));
        ((LinearLayout) page.findViewById(R.id.children_before)).getChildAt(0).performClick();
        Intent child = started();
        assertEquals(11, child.getIntExtra("id", 0));
        assertEquals("app_menu_module_content", child.getStringExtra("method"));
    }

    @Test
    public void cmsPageExternalOrWithoutAuthor() throws Exception {
        // author_hide 1 hides the author block even though an author is given.
        routes.put("app_menu_module_content/2", data("{\"id\": 2, \"title\": \"Anonym\", \"author\": \"X\", \"author_hide\": 1}"));
        View page = tab("app_menu_module_page", 2, CmsFragment.class);
        idleUntil(() -> ((TextView) page.findViewById(R.id.title)).getText().length() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.author_block).getVisibility());
        // After a recreate the new fragment loads again and shows the same title.
        controller.recreate();
        main = controller.get();
        View again = fragment(CmsFragment.class).getView();
        idleUntil(() -> ((TextView) again.findViewById(R.id.title)).getText().length() > 0);
        assertEquals("Anonym", ((TextView) again.findViewById(R.id.title)).getText());

        // An external page shows the WebView loading its link and hides the normal content.
        routes.put("app_menu_module_content/3", data("{\"id\": 3, \"external\": 1, \"link\": \"https://www.example.org/\"}"));
        View external = tab("app_menu_module_page", 3, CmsFragment.class);
        idleUntil(() -> external.findViewById(R.id.external_html).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, external.findViewById(R.id.content).getVisibility());
        assertEquals("https://www.example.org/", shadowOf((WebView) external.findViewById(R.id.external_html)).getLastLoadedUrl());
    }

    @Test
    public void contactShowsFilledFieldsAndCopiesThem() throws Exception {
        // The empty phone hides the phone rows, while the HTML note is shown in the WebView.
        // Tapping the address copies it and toasts the copied text.
        routes.put("contact", data("{\"address\": \"Hlavná 1\", \"phone\": \"\", \"email\": \"obec@dubova.example\", \"note\": \"<p>Po-Pi</p>\","
                + "\"advanced\": [{\"name\": \"<b>Ján</b>\", \"body\": \"Starosta\", \"phone\": \"0901\", \"landline\": \"\", \"email\": \"jan@dubova.example\"}]}"));
        View contact = tab("app_menu_module_contact", 0, ContactFragment.class);
        LinearLayout advanced = contact.findViewById(R.id.advancedContacts);
        idleUntil(() -> advanced.getChildCount() > 0);
        assertEquals(View.GONE, contact.findViewById(R.id.phone_block).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.phone_line).getVisibility());
        assertEquals(View.VISIBLE, contact.findViewById(R.id.webview).getVisibility());
        contact.findViewById(R.id.address_block).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Hlavná 1", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(app.getString(R.string.copied), ShadowToast.getTextOfLatestToast());

        View person = advanced.getChildAt(0);
        // The tags are stripped from the name, and the empty landline hides its row. A phone tap
        // starts a tel: intent and also copies the number.
        assertEquals("Ján", ((TextView) person.findViewById(R.id.name)).getText());
        assertEquals(View.GONE, person.findViewById(R.id.phone_line_block).getVisibility());
        person.findViewById(R.id.phone).performClick();
        assertEquals("tel:0901", started().getDataString());
        assertEquals("0901", clipboard.getPrimaryClip().getItemAt(0).getText());
        // With activity checking on, an intent that no registered activity handles cannot start;
        // the email tap must still copy the address.
        shadowOf(app).checkActivities(true);
        person.findViewById(R.id.email).performClick();
        assertEquals("jan@dubova.example", clipboard.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void contactErrorAlertsAndNightKeepsTheThemeBackground() throws Exception {
        // With night stored and no contact route, the 404's error text is alerted, and the WebView
        // takes the dark background.
        new SharedData().setPrefInt(app, "current-theme", AppCompatDelegate.MODE_NIGHT_YES);
        View view = tab("app_menu_module_contact", 0, ContactFragment.class);
        assertEquals("Záznam neexistuje", alertMessage());
        assertEquals(0xFF121212, shadowOf((WebView) view.findViewById(R.id.webview)).getBackgroundColor());

        // An answer that comes after the tab is gone still alerts.
        ContactFragment contact = fragment(ContactFragment.class);
        // The dialog count is taken first so that only an alert shown after the removal counts.
        int shown = ShadowDialog.getShownDialogs().size();
        main.getSupportFragmentManager().beginTransaction().remove(contact).commitNow();
        contact.getData();
        idleUntil(() -> ShadowDialog.getShownDialogs().size() > shown);
    }

    @Test
    public void contentMenuGoesDownAndBackUp() {
        // Row 0 opens Úrad, and row 0 again opens Oddelenia, listing Matrika. Each back steps up
        // one level. At the top, Kultúra has no children and opens as page 5, and a further back
        // finishes the activity.
        View view = tab("app_menu_module_content", 0, ContentFragment.class);
        ContentFragment content = fragment(ContentFragment.class);
        ListView list = view.findViewById(R.id.list);
        list.getAdapter().getView(0, null, list).performClick();
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals("Matrika", ((ContentItem) list.getAdapter().getItem(0)).title);
        content.onBackPressed();
        assertEquals("Dane", ((ContentItem) list.getAdapter().getItem(1)).title);
        content.onBackPressed();
        assertEquals("Kultúra", ((ContentItem) list.getAdapter().getItem(1)).title);
        list.getAdapter().getView(1, null, list).performClick();
        Intent page = started();
        assertEquals(5, page.getIntExtra("id", 0));
        assertEquals("app_menu_module_content", page.getStringExtra("method"));
        content.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void contentMenuWithoutEntriesShowsTheEmptyView() {
        // A partner without a content_menu leaves the list empty and shows the empty view.
        setPref("partner", "{\"menu\": [{\"method\": \"app_menu_module_content\", \"name\": \"Obsah\"}]}");
        main = start(MainActivity.class, new Intent());
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void arOpensTheStoreTheWebOrTheInstalledApp() {
        // A browser is registered for the store page so that, with activity checking on, the
        // download tap can start.
        String web = "https://play.google.com/store/apps/details?id=sk.moderneobce.ar";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "web.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        shadowOf(app).checkActivities(true);
        View ar = tab("app_menu_module_ar", 6, ArFragment.class);
        // Without the app installed the button offers the download and opens the store page.
        assertEquals(app.getString(R.string.ar_download), ((TextView) ar.findViewById(R.id.tv_application)).getText());
        ar.findViewById(R.id.application).performClick();
        assertEquals(web, started().getDataString());

        PackageInfo arApp = new PackageInfo();
        arApp.packageName = "sk.moderneobce.ar";
        // Once the package is installed the button offers to open the app. The launch carries the
        // category as the string extra "6", and checking is turned off so the launch need not
        // resolve.
        shadowOf(app.getPackageManager()).installPackage(arApp);
        shadowOf(app).checkActivities(false);
        // tab() starts a second MainActivity and repoints main at it, so started() reads from the
        // new screen.
        View installed = tab("app_menu_module_ar", 6, ArFragment.class);
        assertEquals(app.getString(R.string.ar_open_app), ((TextView) installed.findViewById(R.id.tv_application)).getText());
        installed.findViewById(R.id.application).performClick();
        Intent launch = started();
        assertEquals("sk.moderneobce.ar.ui.activity.MainActivity", launch.getComponent().getClassName());
        assertEquals("6", launch.getStringExtra("id"));
    }
}
