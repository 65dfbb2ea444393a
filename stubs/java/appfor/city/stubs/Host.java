// Stand-in for the device that runs the app (the host here is Robolectric): it does what Android
// does when the app starts, creating the content providers of Picasso and Firebase, and turns
// the main looper while the app waits for the network.
package appfor.city.stubs;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import appfor.city.classes.SharedData;

import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

public class Host {

    /**
     * Prepares the app's start: the portal address (pref "api_url"), the providers and the
     * notification permission the user would grant.
     */
    public static Application boot(String apiUrl) {
        Application app = RuntimeEnvironment.getApplication();
        new SharedData().setPrefString(app, "api_url", apiUrl);
        Robolectric.setupContentProvider(PicassoProvider.class, "appfor.city.demo.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "appfor.city.demo.firebaseinitprovider");
        // Granted outright; Android 13 and later ask the user at run time.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        return app;
    }

    /**
     * Runs the main looper, 50 ms of its clock at a time, until done holds or millis of real time
     * have passed; tells whether done holds.
     */
    public static boolean idleUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The looper advances only inside this loop, unlike a device's.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }
}
