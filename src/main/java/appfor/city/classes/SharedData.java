/*
 * Thin wrapper over the default shared preferences: the readers are static and return the given
 * default when a key is absent, and the writers are instance methods that apply each value in its
 * own edit.
 */
package appfor.city.classes;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's values in the default shared preferences.
 */
public class SharedData {

    private static SharedPreferences pref(Context cnt) {
        return PreferenceManager.getDefaultSharedPreferences(cnt);
    }

    public static int getFromPrefInt(Context cnt, String key, int defaultValue) {
        return pref(cnt).getInt(key, defaultValue);
    }

    public static long getFromPrefLong(Context cnt, String key, long defaultValue) {
        return pref(cnt).getLong(key, defaultValue);
    }

    public static String getFromPrefString(Context cnt, String key, String defaultValue) {
        return pref(cnt).getString(key, defaultValue);
    }

    public void setPrefInt(Context cnt, String key, int value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after sees the new value.
        pref(cnt).edit().putInt(key, value).apply();
    }

    public void setPrefLong(Context cnt, String key, long value) {
        pref(cnt).edit().putLong(key, value).apply();
    }

    public void setPrefString(Context cnt, String key, String value) {
        pref(cnt).edit().putString(key, value).apply();
    }
}
