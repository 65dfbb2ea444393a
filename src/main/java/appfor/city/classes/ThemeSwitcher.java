/*
 * Stores and applies the app's light/dark choice through AppCompatDelegate, and keeps it in
 * default SharedPreferences under "current-theme". getPref reads the stored mode, falling back to
 * the system's night setting, and writes it back. setCurrentTheme applies that value and
 * switchTheme flips it. getBackgroundColor reads the background colour from the app theme style.
 */
package appfor.city.classes;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import appfor.city.demo.R;

public class ThemeSwitcher {
    private final Activity cnt;

    public ThemeSwitcher(Activity activity) {
        cnt = activity;
    }

    public void setCurrentTheme() {
        // getPref writes its result back as a side effect, so the first call also stores the
        // system-derived mode.
        int currentTheme = getPref();
        AppCompatDelegate.setDefaultNightMode(currentTheme);
    }

    public void switchTheme()
    {
        // Only MODE_NIGHT_YES switches to light; every other mode, including follow-system,
        // switches to night. The new mode is both persisted and applied in each branch.
        int mode = AppCompatDelegate.getDefaultNightMode();
        if(mode == AppCompatDelegate.MODE_NIGHT_YES) {
            setPref(AppCompatDelegate.MODE_NIGHT_NO);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            return;
        }
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        setPref(AppCompatDelegate.MODE_NIGHT_YES);
    }

    public int getPref() {
        try {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(cnt);
            int currentTheme = SP.getInt("current-theme", getSystemDefaultMode());
            setPref(currentTheme);
            return currentTheme;
        } catch (Exception e) {
            // Any failure while reading preferences yields 0 rather than one of the two modes this
            // class writes.
            return 0;
        }
    }

    public void setPref(int pref) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(cnt).edit();
        editor.putInt("current-theme", pref);
        // commit writes synchronously, so the value is stored before setPref returns and the next
        // getPref sees it.
        editor.commit();
    }

    public int getBackgroundColor() {
        // Reads android:colorBackground from R.style.AppTheme. A missing attribute yields 0, and
        // the TypedArray must be recycled after use.
        TypedArray attributes = cnt.getTheme().obtainStyledAttributes(R.style.AppTheme, new int[] {android.R.attr.colorBackground});
        int color = attributes.getColor(0, 0);
        attributes.recycle();
        return color;
    }

    public int getSystemDefaultMode() {
        // Anything other than an explicit light system mode falls back to night mode
        if (((cnt.getResources().getConfiguration().uiMode) & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_NO) {
            return AppCompatDelegate.MODE_NIGHT_YES;
        }
        return AppCompatDelegate.MODE_NIGHT_NO;
    }
}
