package appfor.city.activities;

import android.content.Intent;
import android.os.Bundle;

import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.Notification;
import appfor.city.classes.objects.response.PartnerResponse;
import appfor.city.demo.R;

import com.google.gson.Gson;

/**
 * The start: fetches the city's settings and menu (the partner), stores them for every screen,
 * subscribes the default notification topics and opens the main screen.
 */
public class SplashActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No layout is set; the dialog shows over the empty window.
        setLoading();

        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            loading.show();
            methods.partner().enqueue(new CustomCallback<PartnerResponse>() {
                @Override
                public void onSuccess(PartnerResponse response) {
                    // Only data is stored, as the Partner that BaseActivity reads on every screen.
                    sharedData.setPrefString(getApplicationContext(), "partner", new Gson().toJson(response.data));
                    // In seconds, e.g. 12,345 ms gives 12.
                    sharedData.setPrefLong(getApplicationContext(), "sharedTime", System.currentTimeMillis() / 1000L);
                    hideLoading();
                    openMain();
                }

                @Override
                public void onFailure(int code, String message) {
                    hideLoading();
                    alert(message, getString(R.string.error));
                }
            });
        } else if (!Helper.isStringEmpty(SharedData.getFromPrefString(this, "partner", ""))) {
            // Offline, the last stored partner is used, however old.
            openMain();
        } else {
            alert(getString(R.string.no_partner), getString(R.string.error));
        }
    }

    /**
     * Hands the start's extras (a Firebase message's "type" and "id") on to the main screen.
     */
    private void openMain() {
        new Notification().setFromSharedPref(this);
        // All extras of the start intent are copied.
        startActivity(new Intent(this, MainActivity.class).putExtras(getIntent()));
        // Finished so Back doesn't return to the splash.
        finish();
    }
}
