/*
 * Robolectric tests of the main screen's list tabs. Each test saves a partner with a single menu
 * tab, starts MainActivity and reads the tab fragment's list. They cover row texts and tags, and
 * empty, failed and offline lists. They also check which screen a row opens per module, and the
 * event category filter with its saved selection.
 */
package appfor.city;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import appfor.city.activities.DetailActivity;
import appfor.city.activities.GalleryGridDetailActivity;
import appfor.city.activities.GuideDetailActivity;
import appfor.city.activities.MainActivity;
import appfor.city.activities.MapDetailActivity;
import appfor.city.classes.SharedData;
import appfor.city.demo.R;
import appfor.city.fragments.EscFragment;
import appfor.city.fragments.EventFragment;
import appfor.city.fragments.MainFragment;
import appfor.city.fragments.MarketFragment;
import appfor.city.fragments.TabListFragment;
import appfor.city.fragments.TvFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ListTabsTest extends PortalCase {

    /**
     * Two items: the first with a creation date, three images, a vote and a map link, the second
     * with only an event start date and time.
     */
    static final String TWO = "[{\"id\": 2, \"title\": \"Jarmok\", \"create_date_formatted\": \"2. 12. 2026\", \"gallery_count\": 3, \"voted\": 1, \"link\": \"https://mapa.example/2\"},"
            + "{\"id\": 1, \"title\": \"Voľby\", \"start_date\": \"12. 12. 2026\", \"start_time\": \"18:00\"}]";

    private MainActivity main;

    @Before
    public void home() {
        // The home tab loads news of category 0 in every test, so its answer is always set up.
        routes.put("app_menu_module_news?category=0", data("[{\"id\": 9, \"title\": \"Najnovšia\"}]"));
    }

    /** Starts the main screen with one tab of method and gives its fragment's list. */
    private ListView tab(String method, int category, Class<? extends TabListFragment> type) throws Exception {
        // A partner with one menu entry, so the main screen builds one tab for method with its
        // default category.
        setPref("partner", "{\"menu\": [{\"method\": \"" + method + "\", \"name\": \"Tab\", \"menu_id_default_category\": " + category + "}]}");
        main = start(MainActivity.class, new Intent());
        ListView list = list(type);
        // Returns once the list has an adapter or an alert has appeared, so failed loads also end
        // the wait.
        idleUntil(() -> list.getAdapter() != null || shownAlert() != null);
        return list;
    }

    private ListView list(Class<? extends TabListFragment> type) {
        // The class must match exactly, so asking for TabListFragment skips MainFragment and the
        // other subclasses.
        return main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getClass() == type)
                .findFirst().get().getView().findViewById(R.id.list);
    }

    private View row(ListView list, int position) {
        // Builds a fresh row view for position.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void moduleTabListsItsCategoryWithTags() throws Exception {
        // Poll category 4 answers with TWO.
        routes.put("app_menu_module_poll?category=4", data(TWO));
        ListView list = tab("app_menu_module_poll", 4, TabListFragment.class);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Jarmok", ((TextView) row(list, 0).findViewById(R.id.title)).getText());
        assertEquals("2. 12. 2026", ((TextView) row(list, 0).findViewById(R.id.date)).getText());
        // The voted flag fills the tag text with poll_voted; the second row has no tag.
        assertEquals(app.getString(R.string.poll_voted), ((TextView) row(list, 0).findViewById(R.id.gallery_text)).getText());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.gallery_tag).getVisibility());

        // The home tab's news list is loaded alongside.
        ListView home = list(MainFragment.class);
        assertEquals("Najnovšia", ((TextView) row(home, 0).findViewById(R.id.title)).getText());
    }

    @Test
    public void emptyErrorAndOfflineLists() throws Exception {
        routes.put("app_menu_module_esc?category=0", data("[]"));
        ListView list = tab("app_menu_module_esc", 0, EscFragment.class);
        // An empty answer shows the empty label.
        assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.empty).getVisibility());
        // Loading TV online caches it for the offline check below.
        routes.put("app_menu_module_tv?category=0", data(TWO));
        tab("app_menu_module_tv", 0, TvFragment.class);

        // No answer is set up for spot, so the alert shows the portal's error.
        tab("app_menu_module_spot", 0, TabListFragment.class);
        assertEquals("Záznam neexistuje", alertMessage());

        offline();
        // Offline, TV comes from its cache with both items.
        assertEquals(2, tab("app_menu_module_tv", 0, TvFragment.class).getAdapter().getCount());
        // Clears earlier dialogs so that the next message read is the market's.
        ShadowAlertDialog.reset();
        // Market was never loaded, so nothing is cached for it.
        tab("app_menu_module_market", 0, MarketFragment.class);
        assertEquals(app.getString(R.string.non_cache), alertMessage());
    }

    @Test
    public void rowsOpenTheScreenOfTheirModule() throws Exception {
        // Guide, gallery and map have their own screens; place falls to the detail screen.
        String[][] cases = {{"app_menu_module_guide", GuideDetailActivity.class.getName()},
                {"app_menu_module_gallery", GalleryGridDetailActivity.class.getName()},
                {"app_menu_module_map", MapDetailActivity.class.getName()},
                {"app_menu_module_place", DetailActivity.class.getName()}};
        for (String[] c : cases) {
            routes.put(c[0] + "?category=0", data(TWO));
            ListView list = tab(c[0], 0, TabListFragment.class);
            shadowOf(list).performItemClick(0);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(c[1], intent.getComponent().getClassName());
            assertEquals(2, intent.getIntExtra("id", 0));
            // Only the map intent carries the link, and only the detail intent carries the method.
            assertEquals(c[0].endsWith("map") ? "https://mapa.example/2" : null, intent.getStringExtra("link"));
            assertEquals(c[0].endsWith("place") ? c[0] : null, intent.getStringExtra("method"));
        }
    }

    @Test
    public void eventsAreAskedForTheFilteredCategories() throws Exception {
        // Two categories, 3 and 7. The first load selects both and asks with 3-7; an answer for 3
        // alone is empty.
        routes.put("event_categories", data("[{\"id\": 3, \"title\": \"Kultúra\"}, {\"id\": 7, \"title\": \"Šport\"}]"));
        routes.put("app_menu_module_event?category=3-7", data(TWO));
        routes.put("app_menu_module_event?category=3", data("[]"));
        ListView list = tab("app_menu_module_event", 0, EventFragment.class);
        // The event row shows its start date and time.
        assertEquals("12. 12. 2026 o 18:00", ((TextView) row(list, 1).findViewById(R.id.date)).getText());
        // The first load already saved the selection.
        assertTrue(SharedData.getFromPrefString(app, "filter_event_category", "").contains("Šport"));

        ((View) list.getParent()).findViewById(R.id.filter).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView choices = dialog.getListView();
        // Both categories start ticked.
        assertTrue(choices.isItemChecked(0) && choices.isItemChecked(1));
        // Unticking Šport and pressing OK reloads with category 3 only, which is empty.
        shadowOf(choices).performItemClick(1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 0);

        // A new main screen reads the saved selection and again gets the empty list.
        ListView saved = tab("app_menu_module_event", 0, EventFragment.class);
        idleUntil(() -> saved.getAdapter() != null);
        assertEquals(0, saved.getAdapter().getCount());
    }
}
