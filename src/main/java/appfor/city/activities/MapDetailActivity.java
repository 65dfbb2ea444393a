/*
 * Shows a map page inside a WebView. The URL comes from the "link" intent extra and is loaded with
 * JavaScript enabled, but only while the device is online; otherwise an error alert is shown and
 * nothing is loaded.
 */
package appfor.city.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import appfor.city.classes.AppStatus;
import appfor.city.classes.Helper;
import appfor.city.demo.R;

public class MapDetailActivity extends BaseActivity {

    private String link = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_frame);

        setColors();

        setLoading();

        //init system bars
        Helper.setRootBar(findViewById(R.id.screen), this);

        //header
        ((TextView) findViewById(R.id.back_title)).setText(getString(R.string.guide_maps_title));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Read once in onCreate; setData loads whatever value this holds.
        link = getIntent().getStringExtra("link");
        Log.i("APC", "MAP URL = " + link);

        //get data
        setData();
    }

    /**
     * get and set data
     */
    public void setData() {
        //check internet connection
        if (AppStatus.getInstance(getApplicationContext()).isOnline()) {
            //set data web view
            WebView webView = findViewById(R.id.frame);
            // JavaScript is enabled before loadUrl, so the page's scripts already run on the first
            // load.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(link);
        } else {
            // When offline, nothing is loaded and no retry follows, so the screen stays empty
            // behind the alert.
            alert(getString(R.string.report_error_connect), getString(R.string.error));
        }
    }

}
