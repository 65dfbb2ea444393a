// The app's start on this machine: Robolectric, standing in for a device, boots the launcher
// against the portal stand-in on 127.0.0.1, lets the main screen come up, prints its tabs and
// drawer rows and saves a screenshot (target/start.png).
package appfor.city.stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import appfor.city.activities.MainActivity;
import appfor.city.activities.SplashActivity;
import appfor.city.classes.views.CustomTabLayout;
import appfor.city.demo.R;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        HttpServer portal = PortalStandIn.start(new File("stubs/data"), 0);
        Host.boot("http://127.0.0.1:" + portal.getAddress().getPort() + "/api/");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        if (!Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 20000)) {
            throw new IllegalStateException("the launcher did not open the main screen");
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // On a device the started activity launches itself; here it is built by hand from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Host.idleUntil(() -> false, 4000);

        CustomTabLayout tabs = main.findViewById(R.id.tabs);
        System.out.println("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  " + i + ": " + (i == 0 ? "(home icon)" : tabs.getTabAt(i).getText()));
        }
        System.out.println("Drawer:");
        LinearLayout menu = main.findViewById(R.id.menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            System.out.println("  " + ((TextView) menu.getChildAt(i).findViewById(R.id.children_title)).getText());
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
        portal.stop(0);
    }
}
