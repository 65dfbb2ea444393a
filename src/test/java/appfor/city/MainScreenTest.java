/*
 * Robolectric tests of the main screen against the mock portal. The partner is either fetched by
 * the splash screen or written straight into preferences by main(). MainActivity builds its tab
 * bar and drawer rows from that partner's menu. The tests drive the drawer, the logo, the theme
 * switch, notification and push extras that open a detail screen, and the partner reload on
 * resume. Every activity is started through PortalCase, so teardown destroys it.
 */
package appfor.city;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.drawerlayout.widget.DrawerLayout;

import appfor.city.activities.DetailActivity;
import appfor.city.activities.MainActivity;
import appfor.city.activities.SplashActivity;
import appfor.city.classes.SharedData;
import appfor.city.classes.views.CustomTabLayout;
import appfor.city.demo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends PortalCase {

    /**
     * The partner JSON has a colour and two menu entries. The tests expect one tab more than there
     * are entries (an icon tab first) and one drawer row per entry.
     */
    static final String PARTNER = "{\"partner_color\": \"#1565C0\", \"menu\": ["
            + "{\"method\": \"app_menu_module_news\", \"name\": \"Správy\"},"
            + "{\"method\": \"app_menu_module_weather\", \"name\": \"Počasie\"}]}";

    /**
     * Each menu module loads its list with category=0 when the screen starts. Without these routes
     * the dispatcher would answer those loads with the 404 error JSON.
     */
    @Before
    public void lists() {
        routes.put("app_menu_module_news?category=0", data("[]"));
        routes.put("app_menu_module_weather?category=0", data("[]"));
    }

    /**
     * Storing the partner before the start lets MainActivity open without going through the splash
     * fetch.
     */
    private MainActivity main(Intent intent) {
        setPref("partner", PARTNER);
        return start(MainActivity.class, intent);
    }

    @Test
    public void startShowsATabAndADrawerRowPerMenuEntry() throws Exception {
        // The splash screen fetches the "partner" route, which is answered with the same JSON the
        // other tests store directly.
        routes.put("partner", data(PARTNER));
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // The splash starts the next activity asynchronously, so the looper runs until one is
        // queued. By then a "notification" preference must have been written.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertNotNull(SharedData.getFromPrefString(app, "notification", null));

        // The intent the splash started is reused, so MainActivity receives whatever extras the
        // splash put on it.
        MainActivity main = start(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        CustomTabLayout tabs = main.findViewById(R.id.tabs);
        // Two menu entries give three tabs. Tab 0 carries an icon, and tabs 1 and 2 carry the
        // entry names in menu order.
        assertEquals(3, tabs.getTabCount());
        assertNotNull(tabs.getTabAt(0).getIcon());
        assertEquals("Správy", tabs.getTabAt(1).getText());
        assertEquals("Počasie", tabs.getTabAt(2).getText());
        LinearLayout menu = main.findViewById(R.id.menu);
        // The drawer shows one row per menu entry; row 1 is the second entry.
        assertEquals(2, menu.getChildCount());
        assertEquals("Počasie", ((TextView) menu.getChildAt(1).findViewById(R.id.children_title)).getText());
    }

    @Test
    public void splashWithoutNetworkOrStoredPartnerAlerts() throws Exception {
        // With no active network and no stored partner, the splash has nothing to show and alerts
        // with the no_partner text.
        offline();
        start(SplashActivity.class, new Intent());
        assertEquals(app.getString(R.string.no_partner), alertMessage());
    }

    @Test
    public void drawerOpensClosesAndSelectsTabs() throws Exception {
        MainActivity main = main(new Intent());
        DrawerLayout drawer = main.drawerLayout;
        View nav = main.findViewById(R.id.nav_view_left);
        View screen = main.getWindow().getDecorView();
        // The canvas matches the decor view's size so that drawing the whole screen advances the
        // drawer animation.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // the drawer slides on each frame drawn
        BooleanSupplier open = () -> {
            screen.draw(canvas);
            return drawer.isDrawerOpen(nav);
        };
        // The menu button opens the drawer and drawer_close shuts it; each change is awaited by
        // drawing frames until the state flips.
        main.findViewById(R.id.menu_button).performClick();
        idleUntil(open);
        main.findViewById(R.id.drawer_close).performClick();
        idleUntil(() -> !open.getAsBoolean());

        main.findViewById(R.id.menu_button).performClick();
        idleUntil(open);
        ((LinearLayout) main.findViewById(R.id.menu)).getChildAt(1).performClick();
        idleUntil(() -> !open.getAsBoolean());
        assertEquals(2, ((CustomTabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());
    }

    @Test
    public void tenLogoTapsMakeADeveloper() {
        MainActivity main = main(new Intent());
        // Eleven taps, each with the latest toast text expected after it. The first four show
        // nothing. Because only the latest toast is read, a repeated entry passes whether that tap
        // shows a new toast or none. Tap ten completes the sequence and tap eleven gets the
        // already-a-developer text.
        String[] toasts = {null, null, null, null, "Ešte 5 krokov k vývojárovi", "Ešte 5 krokov k vývojárovi",
                "Ešte 3 kroky k vývojárovi", "Ešte 3 kroky k vývojárovi", "Ešte 1 krok k vývojárovi",
                "Hotovo, stali ste sa vývojárom, gratulujeme", "Už ste vývojár, nemusíte tolko klikať :)"};
        for (String toast : toasts) {
            main.findViewById(R.id.logoModerne).performClick();
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
        }
        // After the tenth tap the "developer" preference holds 1.
        assertEquals(1, SharedData.getFromPrefInt(app, "developer", 0));
    }

    @Test
    public void themeSwitchFlipsNightModeAndRestarts() {
        MainActivity main = main(new Intent());
        // In day mode the theme row offers night with the app_menu_night text.
        assertEquals(app.getString(R.string.app_menu_night), ((TextView) main.findViewById(R.id.night_text)).getText());
        main.findViewById(R.id.switchTheme).performClick();
        // The switch stores MODE_NIGHT_YES under "current-theme" and restarts through an intent
        // carrying FLAG_ACTIVITY_CLEAR_TASK.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SharedData.getFromPrefInt(app, "current-theme", 0));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void storedNightThemeShowsTheDayLabel() {
        // A night theme stored before the start makes the row show the app_menu_night_2 text
        // instead.
        new SharedData().setPrefInt(app, "current-theme", AppCompatDelegate.MODE_NIGHT_YES);
        MainActivity night = main(new Intent());
        assertEquals(app.getString(R.string.app_menu_night_2), ((TextView) night.findViewById(R.id.night_text)).getText());
    }

    @Test
    public void notificationIntentAlertsAndOpensTheDetail() throws Exception {
        // Title and body extras become an alert, the body as its message and the title as its
        // title.
        main(new Intent().putExtra("notification-title", "Oznam").putExtra("notification-body", "Voda nepôjde"));
        assertEquals("Voda nepôjde", alertMessage());
        assertEquals("Oznam", shadowOf(shownAlert()).getTitle());

        // Each case gives a type, an id and the expected "method" extra. News 5 and calendar 6
        // open a DetailActivity with their module method and the same id. Id 0 and the weather
        // type open nothing, so null is expected.
        String[][] cases = {{"news", "5", "app_menu_module_news"}, {"calendar", "6", "app_menu_module_calendar"},
                {"news", "0", null}, {"weather", "7", null}};
        for (String[] c : cases) {
            // A fresh MainActivity is started per case, so each intent is read on its own start.
            MainActivity main = main(new Intent().putExtra("notification-type", c[0]).putExtra("notification-id", Integer.parseInt(c[1])));
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(c[2], detail == null ? null : detail.getStringExtra("method"));
            if (detail != null) {
                assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
                assertEquals(Integer.parseInt(c[1]), detail.getIntExtra("id", 0));
            }
        }
    }

    @Test
    public void firebaseExtrasOpenTheDetailAfterTheDelay() throws Exception {
        // These extras use the keys "type" and "id", with the id as a string. The detail is not
        // started at once but only after the looper runs, and "8" arrives as the int extra 8.
        MainActivity main = main(new Intent().putExtra("type", "calendar").putExtra("id", "8"));
        assertNull(shadowOf(main).peekNextStartedActivity());
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals("app_menu_module_calendar", detail.getStringExtra("method"));
        assertEquals(8, detail.getIntExtra("id", 0));
    }

    @Test
    public void resumeAfterAnHourReloadsThePartner() {
        // The first start builds tabs from the two-entry partner. The partner is then swapped for
        // a weather-only menu, and "sharedTime" is set 3601 seconds before now, just over an hour
        // in epoch seconds. On resume the tabs are rebuilt: one icon tab plus Počasie makes 2.
        setPref("partner", PARTNER);
        ActivityController<MainActivity> controller = controller(MainActivity.class, new Intent()).setup();
        setPref("partner", "{\"menu\": [{\"method\": \"app_menu_module_weather\", \"name\": \"Počasie\"}]}");
        new SharedData().setPrefLong(app, "sharedTime", System.currentTimeMillis() / 1000L - 3601);
        controller.pause().resume();
        CustomTabLayout tabs = controller.get().findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Počasie", tabs.getTabAt(1).getText());
    }
}
