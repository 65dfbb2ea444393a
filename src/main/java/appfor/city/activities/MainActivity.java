/*
 * Hosts the home screen: a side drawer, a scrollable tab strip and a view pager whose pages are
 * built from the inherited partner's menu list, plus routing of notification intents to
 * DetailActivity. onCreate registers the notification channel and asks for permission, wires the
 * drawer and the logo taps, builds the pager through setPager and then sets isCreated.
 * Notifications arrive on two paths: notificationRedirect reads "notification-*" extras on first
 * create and in onNewIntent, while openNotificationFromFirebase reads "type" and "id" extras one
 * second after a cold start. onResume reloads the stored partner and rebuilds the pager after more
 * than an hour since the stored reload time.
 */
package appfor.city.activities;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import appfor.city.classes.Helper;
import appfor.city.classes.SharedData;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.objects.Menu;
import appfor.city.classes.objects.Partner;
import appfor.city.classes.views.CustomTabLayout;
import appfor.city.demo.R;
import appfor.city.fragments.ArFragment;
import appfor.city.fragments.CmsFragment;
import appfor.city.fragments.ContactFragment;
import appfor.city.fragments.ContentFragment;
import appfor.city.fragments.CustomContentFragment;
import appfor.city.fragments.EscFragment;
import appfor.city.fragments.EventFragment;
import appfor.city.fragments.FlashMessageFragment;
import appfor.city.fragments.MainFragment;
import appfor.city.fragments.MarketFragment;
import appfor.city.fragments.MotionFragment;
import appfor.city.fragments.NewsFragment;
import appfor.city.fragments.PartnersFragment;
import appfor.city.fragments.PublishingFragment;
import appfor.city.fragments.ReportFragment;
import appfor.city.fragments.TabListFragment;
import appfor.city.fragments.TvFragment;
import appfor.city.fragments.WeatherFragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Set to true only at the end of onCreate, after the pager exists; onResume requires it before
     * it rebuilds the pager.
     */
    public Boolean isCreated = false;

    public DrawerLayout drawerLayout;

    /**
     * Counts logo taps in this activity instance only; it is not saved, so a recreated activity
     * starts from zero again and only the stored "developer" flag persists.
     */
    public int developerCounter = 0;

    /**
     * Keeps the last developer toast so each new message cancels the previous one instead of
     * queueing behind it.
     */
    private Toast toast;

    /**
     * Registered as a field initializer because a launcher must be registered before the activity
     * reaches STARTED; the callback reacts only to a refusal, by showing a long toast.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (!isGranted) {
                    Toast.makeText(this, "Notifikácie nie sú povolené pre aplikáciu. Upravte práva v nastavení aplikácie", Toast.LENGTH_LONG).show();
                }
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        notificationPrepare();

        setColors();

        setLoading();

        setNotificationButtons();

        //Redirect to notification detail, once: a recreated activity keeps the same intent
        if (savedInstanceState == null) {
            notificationRedirect(getIntent());
        }

        //init system bars
        Helper.setRootBar(findViewById(R.id.root), this);

        drawerLayout = findViewById(R.id.drawerLayout);
        //enable drawer
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, findViewById(R.id.nav_view_left));
        //open drawer
        findViewById(R.id.menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.openDrawer(findViewById(R.id.nav_view_left));
            }
        });
        //close drawer
        findViewById(R.id.drawer_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(findViewById(R.id.nav_view_left));
            }
        });

        //become to developer
        findViewById(R.id.logoModerne).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDeveloper();
            }
        });

        //init pager
        setPager();

        //default is created
        isCreated = true;

        //open notification detail from Firebase on cold start
        // The one-second delay lets the pager and first fragments appear before a detail screen is
        // pushed on top when the app is cold-started from a Firebase message.
        if (savedInstanceState == null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openNotificationFromFirebase();
                }
            }, 1000);
        }

        //set night menu title
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            ((TextView) findViewById(R.id.night_text)).setText(getText(R.string.app_menu_night_2));
        } else {
            ((TextView) findViewById(R.id.night_text)).setText(getText(R.string.app_menu_night));
        }
    }

    /**
     * prepare notification for Android
     */
    public void notificationPrepare() {
        //create notification channel
        NotificationChannel channel = new NotificationChannel("smartcity-urgent", "smartcity-urgent-firebase-notification", NotificationManager.IMPORTANCE_HIGH);
        //register notification channel
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // The channel id "smartcity-urgent" uses high importance; it is created on every onCreate.
        notificationManager.createNotificationChannel(channel);
        // POST_NOTIFICATIONS is a runtime permission only from Android 13 (TIRAMISU), so older
        // versions skip the request. When the system says a rationale should be shown, no request
        // is made here, so the dialog is not launched again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent _intent) {
        super.onNewIntent(_intent);

        // on updating notification, update received intent to have its updated extras (wouldn't be necessary if getIntent() is not used)
        setIntent(_intent);

        // Routes the new intent the same way onCreate does, so a notification tapped while the
        // activity already exists also opens its detail.
        notificationRedirect(_intent);
    }

    /**
     * redirect to module detail by notification type and notification id
     *
     * @param _intent
     */
    public void notificationRedirect(Intent _intent) {
        // A non-empty title shows an alert with the body whatever the type is; navigation then
        // needs both a non-empty type and a non-zero id. Example: type "news" with id 42 starts
        // DetailActivity with method "app_menu_module_news" and id 42; "news" without an id only
        // shows the alert; an unknown type such as "poll" does nothing.
        String type = _intent.getStringExtra("notification-type");

        String title = _intent.getStringExtra("notification-title");
        String body = _intent.getStringExtra("notification-body");

        if (!Helper.isStringEmpty(title)) {
            alert(body, title);
        }

        int id = _intent.getIntExtra("notification-id", 0);

        if (!Helper.isStringEmpty(type)) {
            Log.i("APC", "notification-type = " + type);
            Log.i("APC", "notification-id = " + id);
            if (id != 0) {
                Intent intent;
                switch (type) {
                    case "android_news":
                    case "news":
                        intent = new Intent(this, DetailActivity.class);
                        intent.putExtra("method", "app_menu_module_news");
                        // Reads the same extra as id, so the value passed is the one already
                        // checked to be non-zero.
                        intent.putExtra("id", _intent.getIntExtra("notification-id", 0));
                        startActivity(intent);
                        break;
                    case "android_calendar":
                    case "calendar":
                        intent = new Intent(this, DetailActivity.class);
                        intent.putExtra("method", "app_menu_module_calendar");
                        intent.putExtra("id", _intent.getIntExtra("notification-id", 0));
                        startActivity(intent);
                        break;
                    default:

                }
            }
        }
    }

    /**
     * switch user to developer
     */
    public void setDeveloper() {
        // Once "developer" is stored as 1, every tap only shows a reminder toast and the counter
        // no longer moves. Otherwise each tap increments the counter: taps 5, 7 and 9 show a
        // countdown toast, and tap 10 stores the flag, so the next tap takes the early return.
        int developer = SharedData.getFromPrefInt(MainActivity.this, "developer", 0);
        if (developer == 1) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, "Už ste vývojár, nemusíte tolko klikať :)", Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        developerCounter++;
        if (developerCounter == 5) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, "Ešte 5 krokov k vývojárovi", Toast.LENGTH_SHORT);
            toast.show();
        }
        if (developerCounter == 7) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, "Ešte 3 kroky k vývojárovi", Toast.LENGTH_SHORT);
            toast.show();
        }
        if (developerCounter == 9) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, "Ešte 1 krok k vývojárovi", Toast.LENGTH_SHORT);
            toast.show();
        }
        if (developerCounter == 10) {
            if (toast != null) {
                toast.cancel();
            }
            toast = Toast.makeText(this, "Hotovo, stali ste sa vývojárom, gratulujeme", Toast.LENGTH_SHORT);
            sharedData.setPrefInt(MainActivity.this, "developer", 1);
            toast.show();
        }
    }

    /**
     * open notification detail from Firebase
     */
    public void openNotificationFromFirebase() {
        // Reads getIntent() when the delayed runnable fires, so an intent replaced through
        // onNewIntent in that second is the one examined. Both extras are strings: "id" is parsed
        // as a decimal integer, and a missing or empty id leaves 0, which opens nothing. Example:
        // type "calendar" with id "17" starts DetailActivity with method
        // "app_menu_module_calendar" and id 17.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String method = extras.getString("type");
            Log.i("APC", "notification-type = " + method);
            if (!Helper.isStringEmpty(method)) {
                String id = extras.getString("id", "");
                int menuItemId = 0;
                if (!Helper.isStringEmpty(id)) {
                    menuItemId = Integer.parseInt(id);
                }
                Log.i("APC", "notification-id = " + menuItemId);
                switch (method) {
                    case "news":
                        if (menuItemId > 0) {
                            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                            intent.putExtra("id", menuItemId);
                            intent.putExtra("method", "app_menu_module_news");
                            startActivity(intent);
                        }
                        break;
                    case "calendar":
                        if (menuItemId > 0) {
                            Intent intent = new Intent(MainActivity.this, DetailActivity.class);
                            intent.putExtra("id", menuItemId);
                            intent.putExtra("method", "app_menu_module_calendar");
                            startActivity(intent);
                        }
                        break;
                    default:
                }
            }
        }
    }

    /**
     * pager init
     */
    public void setPager() {
        // Runs from onCreate and again from the hourly rebuild in onResume, so it clears the pager
        // views, the tabs and the drawer menu layout before adding anything; otherwise entries
        // would be duplicated.
        final ViewPager pager =(ViewPager) findViewById(R.id.pager);
        pager.removeAllViews();
        final ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        CustomTabLayout tabs = findViewById(R.id.tabs);
        tabs.removeAllTabs();
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);

        // Position 0 is always a synthetic "home" entry that getItem maps to MainFragment. The
        // partner's items follow at positions 1 to n, and createMenuItem receives that same
        // position i along with the tab layout.
        adapter.addMenu(new Menu("home",""));
        LinearLayout menuLayout = findViewById(R.id.menu);
        menuLayout.removeAllViews();
        int i = 1;
        for (Menu item : partner.menu) {
            adapter.addMenu(item);
            item.createMenuItem(this, menuLayout, i, tabs);
            i++;
        }

        // A limit equal to the page count keeps every page's fragment alive once it is created.
        // With three partner items that is four pages: home plus three.
        pager.setOffscreenPageLimit(adapter.getCount());
        pager.setAdapter(adapter);

        // setupWithViewPager fills the tabs from the adapter's page titles. The home icon is set
        // on tab 0 only after that, because the tabs are created by that call.
        tabs.setupWithViewPager(pager);
        Drawable drawable = getDrawable(R.drawable.home_icon);
        // if mode is dark set white color of icon in tab
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // In night mode the icon is tinted white; otherwise the drawable is used with its own
            // colors.
            drawable.setColorFilter(getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        }
        tabs.getTabAt(0).setIcon(drawable);

        //switch theme
        findViewById(R.id.switchTheme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After switching the theme, the task is cleared and this activity is relaunched
                // from its component alone, so the whole UI is rebuilt in the new theme and the
                // current intent's extras are not carried over.
                ThemeSwitcher themeSwitcher = new ThemeSwitcher(MainActivity.this);
                themeSwitcher.switchTheme();
                startActivity(Intent.makeRestartActivityTask(getIntent().getComponent()));
            }
        });
    }

    /**
     * reload view by onResume method
     */
    @Override
    public void onResume() {
        // Times are in seconds. The rebuild runs when more than 3600 s have passed since
        // "sharedTime": with 1000 stored, a time of 4601 gives 3601 and reloads, while 4600 gives
        // exactly 3600 and does not. The default of 0 makes the first resume reload, and the
        // current time is then stored.
        super.onResume();

        //reload data every 1 hour
        long currentTime = System.currentTimeMillis() / 1000L;
        long sharedTime = SharedData.getFromPrefLong(this, "sharedTime", 0L);
        if (currentTime - sharedTime > 60 * 60 && isCreated) {
            if (!Helper.isStringEmpty(SharedData.getFromPrefString(this, "partner", ""))) {
                // The partner is replaced only when stored JSON exists, but the pager is rebuilt
                // in both cases from whichever partner is current.
                partner = new Gson().fromJson(SharedData.getFromPrefString(this, "partner", ""), Partner.class);
                reloadPartner();
            }
            setPager();
            sharedData.setPrefLong(MainActivity.this, "sharedTime", currentTime);
        }
    }
    
    
    /**
     * Pager adapter
     */
    static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * List order is page order; items are only appended, which is why setPager builds a new
         * adapter each time.
         */
        private final List<Menu> menuList = new ArrayList<>();

        /**
         * constructor
         *
         * @param manager
         */
        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        /**
         * get Fragment item by position
         *
         * @param position
         * @return Fragment
         */
        @Override
        public Fragment getItem(int position) {
            // Maps each entry's method to a new fragment; a null entry, a null method or an
            // unknown method falls back to MainFragment. Modules tied to a category receive
            // menu_id_default_category through a setter or a constructor, and the eight list
            // modules share TabListFragment, which also gets the method string.
            if (menuList.get(position) != null && menuList.get(position).method != null) {
                switch (menuList.get(position).method) {
                    case "home":
                        return new MainFragment();
                    case "app_menu_module_page":
                        CmsFragment cms = new CmsFragment();
                        cms.setId(menuList.get(position).menu_id_default_category);
                        return cms;
                    case "app_menu_module_tv":
                        return new TvFragment();
                    case "app_menu_module_esc":
                        return new EscFragment();
                    case "app_menu_module_news":
                        NewsFragment news = new NewsFragment();
                        news.setIdCategory(menuList.get(position).menu_id_default_category);
                        return news;
                    case "app_menu_module_motion":
                        return new MotionFragment();
                    case "app_menu_module_flash_messages":
                        return new FlashMessageFragment();
                    case "app_menu_module_event":
                        EventFragment event = new EventFragment();
                        event.setIdCategory(menuList.get(position).menu_id_default_category);
                        return event;
                    case "app_menu_module_weather":
                        return new WeatherFragment();
                    case "app_menu_module_top_locality":
                    case "app_menu_module_city":
                    case "app_menu_module_guide":
                    case "app_menu_module_map":
                    case "app_menu_module_place":
                    case "app_menu_module_spot":
                    case "app_menu_module_poll":
                    case "app_menu_module_gallery":
                        return new TabListFragment(menuList.get(position).method, menuList.get(position).menu_id_default_category);
                    case "app_menu_module_publishing":
                        PublishingFragment publishing = new PublishingFragment();
                        publishing.setIdCategory(menuList.get(position).menu_id_default_category);
                        return publishing;
                    case "app_menu_module_ar":
                        ArFragment ar = new ArFragment();
                        ar.setId(menuList.get(position).menu_id_default_category);
                        return ar;
                    case "app_menu_module_market":
                        return new MarketFragment();
                    case "app_menu_module_report":
                        return new ReportFragment();
                    case "app_menu_module_content":
                        return new ContentFragment();
                    case "app_menu_module_contact":
                        return new ContactFragment();
                    case "app_menu_module_partners":
                        return new PartnersFragment();
                    case "app_menu_module_custom_content":
                        return new CustomContentFragment();
                    default:
                        return new MainFragment();
                }
            }
            return new MainFragment();
        }

        /**
         * get count of items
         *
         * @return int
         */
        @Override
        public int getCount() {
            // Includes the home entry, so the count is always one more than the partner's menu
            // size.
            return menuList.size();
        }

        /**
         * add menu item
         *
         * @param _menu
         */
        public void addMenu(Menu _menu) {
            menuList.add(_menu);
        }

        /**
         * get page title by position
         *
         * @param position
         * @return String
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // Supplies the tab text that setupWithViewPager uses, taken from each entry's getName.
            return menuList.get(position).getName();
        }

    }


}
