/*
 * A base for the Robolectric tests in which MockWebServer plays the portal. Before each test a
 * server is started with a dispatcher that reads the routes map on each request, and the app is
 * booted with the server's /api/ URL. Tests may therefore add routes after startup. Every activity
 * built through controller() is recorded so that stopPortal can take it down after the server
 * stops. Helpers cover preferences, going offline, idling the looper and reading the latest alert.
 */
package appfor.city;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatDelegate;

import appfor.city.classes.SharedData;
import appfor.city.stubs.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app on the Robolectric host, the portal played by MockWebServer: routes maps an API path
 * (with its query) to the JSON answered; any other path gets a 404 with an error JSON.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalCase {

    protected final MockWebServer server = new MockWebServer();
    /**
     * Keys are request paths with the "/api/" prefix stripped but the query kept, such as
     * "app_menu_module_news?category=0".
     */
    protected final Map<String, String> routes = new HashMap<>();
    protected Application app;
    /**
     * Every controller made by controller(), kept so stopPortal can pause, stop and destroy it.
     */
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startPortal() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // For example, "/api/contact" becomes the key "contact", and a path with no route
                // gets the 404 error JSON.
                String body = routes.get(request.getPath().substring("/api/".length()));
                return body != null ? new MockResponse().setBody(body)
                        : new MockResponse().setResponseCode(404).setBody("{\"error\": \"Záznam neexistuje\"}");
            }
        });
        server.start();
        // Host.boot receives the portal base URL with its trailing slash, and the Application it
        // returns backs every helper.
        app = Host.boot(server.url("/api/").toString());
    }

    @After
    public void stopPortal() throws IOException {
        server.shutdown();
        // The night mode is static, and a change of it recreates every activity not destroyed.
        for (ActivityController<?> activity : activities) {
            activity.pause().stop().destroy();
        }
        // Resetting to MODE_NIGHT_NO means a test that switched themes does not start the next
        // test in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
    }

    /** The portal's answer wrapping json as its data. */
    protected static String data(String json) {
        // For example, data("[]") gives {"data": []}.
        return "{\"data\": " + json + "}";
    }

    protected void setPref(String key, String value) {
        new SharedData().setPrefString(app, key, value);
    }

    protected void offline() {
        // A null active network makes the app see no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup() drives the activity through create, start and resume before it is returned.
        return controller(activity, intent).setup().get();
    }

    protected <T extends Activity> ActivityController<T> controller(Class<T> activity, Intent intent) {
        // setClass retargets the caller's intent in place, so a bare new Intent() is enough.
        ActivityController<T> controller = Robolectric.buildActivity(activity, intent.setClass(app, activity));
        activities.add(controller);
        return controller;
    }

    protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // The test fails with "timed out" when Host.idleUntil reports that the condition was not
        // met within the limit passed.
        assertTrue("timed out", Host.idleUntil(done, 10000));
    }

    /** The latest alert shown, leaving out the loading dialog. */
    protected static AlertDialog shownAlert() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is scanned from the end, so the newest match wins. ProgressDialog is itself an
        // AlertDialog, so it has to be excluded explicitly.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i) instanceof AlertDialog && !(dialogs.get(i) instanceof ProgressDialog)) {
                return (AlertDialog) dialogs.get(i);
            }
        }
        return null;
    }

    /** Runs the looper until an alert is shown and gives its message. */
    protected static String alertMessage() throws InterruptedException {
        idleUntil(() -> shownAlert() != null);
        // The alert is looked up again after the wait because the lambda's result is not kept.
        return shadowOf(shownAlert()).getMessage().toString();
    }
}
