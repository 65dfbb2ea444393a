/*
 * Base of every screen: onCreate applies the stored theme, restores the partner from its JSON in
 * the preferences, builds the API client, and then builds the image loader and header colour that
 * depend on the partner. Screens with a layout call setColors again after setContentView, because
 * the header view only exists once a layout is set. setLoading must run before loading is shown,
 * since loading is null until then. setNotificationButtons reads the notification flags from the
 * preferences, lets the user toggle them in a dialog and hands them back to Notification on OK.
 */
package appfor.city.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import appfor.city.classes.Helper;
import appfor.city.classes.ImageLoader;
import appfor.city.classes.SharedData;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.Methods;
import appfor.city.classes.api.ServiceGenerator;
import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.Partner;
import appfor.city.demo.R;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * What every screen shares: the stored city (partner), the preferences, the portal API, the
 * loading dialog, alerts and the notification settings of the header's bell.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts as an empty Partner and stays so when no partner JSON is stored yet, as before the
     * splash screen's first successful load.
     */
    public Partner partner = new Partner();
    public SharedData sharedData = new SharedData();
    public Methods methods;
    public ProgressDialog loading;
    public ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The night mode must be set before the views are created.
        new ThemeSwitcher(this).setCurrentTheme();
        super.onCreate(savedInstanceState);

        // The splash screen stores the partner under "partner"; an empty or blank string keeps the
        // default Partner.
        String json = SharedData.getFromPrefString(this, "partner", "");
        if (!Helper.isStringEmpty(json)) {
            partner = new Gson().fromJson(json, Partner.class);
        }
        // The base URL comes from the "api_url" preference, or the api_url string resource when
        // none is stored; the client is lenient, keeps cookies in the preferences and does not
        // serialize nulls.
        methods = ServiceGenerator.generate(SharedData.getFromPrefString(this, "api_url", getString(R.string.api_url)), this, true, false).create(Methods.class);
        // Runs before any subclass has set its layout, so setColors finds no header here and only
        // the image loader takes effect.
        reloadPartner();
    }

    /**
     * Rebuilds what depends on the partner after it was replaced.
     */
    public void reloadPartner() {
        imageLoader = new ImageLoader(partner);
        setColors();
    }

    /**
     * Paints the screen's header with the city's colour.
     */
    public void setColors() {
        // Null before setContentView and on layouts without a header; a blank partner_color also
        // keeps the layout's own background.
        View header = findViewById(R.id.header);
        if (header != null && !Helper.isStringEmpty(partner.partner_color)) {
            header.setBackgroundColor(Color.parseColor(partner.partner_color));
        }
    }

    /**
     * Must run before loading.show(); the dialog can't be cancelled by the user, so each request
     * that shows it has to end in hideLoading.
     */
    public void setLoading() {
        loading = new ProgressDialog(this);
        loading.setMessage(getString(R.string.loading));
        loading.setCancelable(false);
    }

    /**
     * Does nothing when setLoading was never run or the dialog is not showing.
     */
    public void hideLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * A one-button dialog whose OK button only closes it.
     */
    public void alert(String message, String title) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * Binds the header's bell, where the layout has one, to the notification settings; the test
     * setting is offered to developers only.
     */
    public void setNotificationButtons() {
        // Layouts without the bell leave it unbound.
        View bell = findViewById(R.id.notifications);
        if (bell == null) {
            return;
        }
        bell.setOnClickListener(v -> {
            // A fresh Notification is read from the preferences on each tap, so the dialog starts
            // from the stored flags.
            Notification notification = new Notification();
            notification.setFromSharedPref(this);
            // The dialog's items map to this array by index, so its order must match the
            // notification_settings labels; the test flag is last.
            boolean[] checked = {
                    notification.notification_device_news == 1,
                    notification.notification_device_news_daily == 1,
                    notification.notification_device_calendar == 1,
                    notification.notification_device_calendar_daily == 1,
                    notification.notification_device_general == 1,
                    notification.notification_device_test == 1
            };
            String[] labels = getResources().getStringArray(R.array.notification_settings);
            // Developers (preference "developer" equal to 1) see every label, anyone else all but
            // the last; with six labels a non-developer sees five and checked[5] is never toggled.
            int count = SharedData.getFromPrefInt(this, "developer", 0) == 1 ? labels.length : labels.length - 1;
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notification_title)
                    .setMultiChoiceItems(Arrays.copyOf(labels, count), Arrays.copyOf(checked, count), (dialog, which, isChecked) -> checked[which] = isChecked)
                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                        // All six flags are written back; for a non-developer checked[5] still
                        // holds its stored value, so the test flag stays as it was.
                        notification.notification_device_news = checked[0] ? 1 : 0;
                        notification.notification_device_news_daily = checked[1] ? 1 : 0;
                        notification.notification_device_calendar = checked[2] ? 1 : 0;
                        notification.notification_device_calendar_daily = checked[3] ? 1 : 0;
                        notification.notification_device_general = checked[4] ? 1 : 0;
                        notification.notification_device_test = checked[5] ? 1 : 0;
                        // Reached only through OK, so Cancel leaves the flags untouched.
                        notification.setFirebaseTopic(this, new ArrayList<>());
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
    }
}
