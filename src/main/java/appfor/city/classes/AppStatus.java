/*
 * Wraps the system ConnectivityManager: getInstance builds a new wrapper on every call, and
 * isOnline reports whether the active network is connected.
 */
package appfor.city.classes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class AppStatus {

    private final ConnectivityManager connectivityManager;

    private AppStatus(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static AppStatus getInstance(Context context) {
        return new AppStatus(context);
    }

    public boolean isOnline() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives false.
        return info != null && info.isConnected();
    }
}
