package appfor.city.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import appfor.city.activities.BaseActivity;
import appfor.city.demo.R;

/**
 * Trieda slúžiaca na zobrazenie fragmentu rozširovanej reality vo vybranom
 * meste.
 *
 */
public class ArFragment extends Fragment {
    /**
     * Premenná, do ktorej sa ukladá identifikačné číslo triedy.
     */
    private int id = 0;

    /**
     * Konštruktor triedy ArFragment
     */
    public ArFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        id = requireArguments().getInt("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ar, container, false);
        final BaseActivity activity = (BaseActivity) getActivity();

        LinearLayout application = view.findViewById(R.id.application);
        TextView applicationLabel = view.findViewById(R.id.tv_application);
        // Tapping the row always goes through openAppOrPlayStore, which rechecks installation at
        // click time, so the label below may be stale if the app is installed or removed while
        // this view is shown.
        application.setOnClickListener(button -> openAppOrPlayStore(activity, "sk.moderneobce.ar"));

        // Only the label changes when the app is installed; otherwise the layout's default text
        // stays.
        if (isAppInstalled(activity, "sk.moderneobce.ar")) {
            applicationLabel.setText(activity.getString(R.string.ar_open_app));
        }

        return view;
    }


    /**
     * Funkcia nám nastaví ID hodnotu triedy, ktorá sa ukladá do premennej
     *
     * @param id ID aktuálnej triedy
     */
    public void setId(int id) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        setArguments(arguments);
    }

    /**
     * Funkcia, ktorá kontoluje, či je aplikácia momentálne nainštalovaná na
     * zariadení
     *
     * @param context Aktuálny context aplikácie
     * @param pkg     Názov balíka aplikácie na kontrolu
     * @return true/false
     */
    public boolean isAppInstalled(Context context, String pkg) {
        // Any package not found yields false, including an empty or misspelled name, so such a
        // call falls through to the store branch.
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.i("APC", "App not installed: " + e.getMessage());
            return false;
        }
    }

    /**
     * Funkcia, ktorá nám zabezpečuje buď spustenie aplikácie/obchodu pre
     * stiahnutie aplikácie, prípadne prechod na web adresu pre stiahnutie
     * aplikácie
     *
     * @param context Aktuálny context aplikácie
     * @param pkg     Názov balíka aplikácie, ktorá sa má spustiť
     */
    public void openAppOrPlayStore(Context context, String pkg) {
        if (isAppInstalled(context, pkg)) {
            Intent launchIntent = new Intent();
            // The target activity is named explicitly, so launching only works while the installed
            // package still has this class; a renamed activity makes startActivity throw.
            launchIntent.setClassName(pkg, "sk.moderneobce.ar.ui.activity.MainActivity");
            // The id is passed as a string, so the receiving app must read it with getStringExtra.
            launchIntent.putExtra("id", Integer.toString(id));
            // NEW_TASK is needed because the context may not be an activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } else {
            // The market scheme needs a store app; without one, startActivity throws
            // ActivityNotFoundException and the web address below is opened instead.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                // This fallback itself throws if no browser is available, since it is not caught.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
