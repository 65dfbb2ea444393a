/*
 * Stateless static helpers used by the screens: blank-string checks, HTML to text, dp to pixels,
 * Picasso image loading with a default picture, system-bar padding, and rendering an HTML
 * description in a WebView with a text colour that follows the theme.
 */
package appfor.city.classes;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import appfor.city.activities.BaseActivity;
import appfor.city.demo.R;

import com.squareup.picasso.Picasso;

/**
 * Small shared helpers for texts, sizes, images and system bars.
 */
public class Helper {

    public static boolean isStringEmpty(String s) {
        // Whitespace counts as empty: "  " gives true, as does null.
        return s == null || s.trim().isEmpty();
    }

    /**
     * Pads the root view by the system bars, so the content is not drawn below them.
     */
    public static void setRootBar(View root, Activity activity) {
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            view.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        });
        // Asks for an insets pass now, so the padding is applied even when the view is already
        // attached.
        ViewCompat.requestApplyInsets(root);
    }

    public static Spanned fromHtml(String html) {
        // null renders as empty text; legacy mode separates block elements with blank lines.
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static String stripHtml(String html) {
        return fromHtml(html).toString().trim();
    }

    public static int dpToPx(int dp) {
        // Uses the system display density, e.g. 110 dp at density 2.75 gives 302.5, rounded to 303
        // px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        if (isStringEmpty(url)) {
            // A blank URL shows the default picture instead of being handed to Picasso, which
            // rejects an empty path.
            loadImage(context, imageView, R.drawable.default_image);
            return;
        }
        Picasso.get().load(url).error(R.drawable.default_image).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int width, int height) {
        if (isStringEmpty(url)) {
            loadImage(context, imageView, R.drawable.default_image);
            return;
        }
        // resize then centerCrop fills the exact width and height, cutting off what overflows.
        Picasso.get().load(url).resize(width, height).centerCrop().error(R.drawable.default_image).into(imageView);
    }

    public static void loadImage(Context context, ImageView imageView, int drawable) {
        Picasso.get().load(drawable).into(imageView);
    }

    /**
     * Shows the HTML description in the web view, in white text when the night theme is on.
     */
    public static void setDescription(String html, BaseActivity activity, WebView webView) {
        // Only MODE_NIGHT_YES gives white text; any other stored mode gives #212121.
        String color = new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES ? "#FFFFFF" : "#212121";
        // A transparent background lets the screen's own background show behind the text.
        webView.setBackgroundColor(0);
        webView.loadDataWithBaseURL(null, "<html><body style=\"color:" + color + "\">" + (html == null ? "" : html) + "</body></html>", "text/html", "UTF-8", null);
    }
}
