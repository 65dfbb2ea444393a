/*
 * Shows the city's contact page. onCreateView requests the contact record, and setData fills the
 * inflated layout with address, phone and email rows, a list of additional contacts and an HTML
 * note. An empty field hides its row and separator line instead of showing blank text. Tapping a
 * value copies it to the clipboard with a short toast; for additional contacts, a phone number
 * also opens the dialer and an email address also opens a mail app. onCreateView sets the fields v
 * and activity before getData runs, and every callback relies on them.
 */
package appfor.city.fragments;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import appfor.city.activities.BaseActivity;
import appfor.city.classes.Helper;
import appfor.city.classes.ThemeSwitcher;
import appfor.city.classes.api.CustomCallback;
import appfor.city.classes.objects.AdvancedContact;
import appfor.city.classes.objects.Contact;
import appfor.city.classes.objects.response.ContactResponse;
import appfor.city.demo.R;

import java.util.Objects;

import retrofit2.Call;

/**
 * Trieda slúžiaca na zobrazenie fragmentu kontaktov vo vybranom meste.
 */
public class ContactFragment extends Fragment {
    /**
     * Premenná, ktorá uchováva view, na ktorom sa hodnoty menia.
     */
    private View v;
    /**
     * Premenná, ktorá uchováva objekt triedy BaseActivity
     */
    private BaseActivity activity;

    /**
     * Konštruktor triedy ContactFragment
     */
    public ContactFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_tab_contact, container, false);
        activity = (BaseActivity) getActivity();

        getData();

        return v;
    }

    /**
     * Funkcia, ktorá sa nám stará o získavanie dát pre zobrazenie v požadovanom
     * view
     */
    public void getData() {
        // Both callbacks call hideLoading. On failure the returned message is shown in an alert
        // titled with the error string, and the layout keeps its inflated state.
        Call<ContactResponse> call = activity.methods.contact();
        call.enqueue(new CustomCallback<ContactResponse>() {
            @Override
            public void onSuccess(ContactResponse result) {
                setData(result.data);
                activity.hideLoading();
            }

            @Override
            public void onFailure(int code, String text) {
                activity.alert(text, activity.getString(R.string.error));
                activity.hideLoading();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // In night mode the note WebView gets the theme's background colour on every resume, so
        // its background follows the theme whenever the fragment returns to the foreground.
        if (new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES) {
            v.findViewById(R.id.webview).setBackgroundColor(new ThemeSwitcher(activity).getBackgroundColor());
        }
    }

    /**
     * Funkcia, ktorá nám zabezpečuje nastavenie dát do view pre zobrazenie
     * používateľovi
     *
     * @param data Objekt triedy Contact, z ktorého sa ukladajú dáta pre
     *             zobrazenie
     */
    public void setData(final Contact data) {

        // Address, phone and email all follow one rule. A non-empty value is shown and its block
        // copies it on tap; an empty value hides both the block and its separator line.
        if (!Helper.isStringEmpty(data.address)) {
            ((TextView) v.findViewById(R.id.address)).setText(data.address);
            v.findViewById(R.id.address_block).setOnClickListener(view -> {
                addToClipboard(data.address);
            });
        } else {
            v.findViewById(R.id.address_block).setVisibility(View.GONE);
            v.findViewById(R.id.address_line).setVisibility(View.GONE);
        }


        if (!Helper.isStringEmpty(data.phone)) {
            ((TextView) v.findViewById(R.id.phone)).setText(data.phone);
            v.findViewById(R.id.phone_block).setOnClickListener(view -> {
                addToClipboard(data.phone);
            });
        } else {
            v.findViewById(R.id.phone_block).setVisibility(View.GONE);
            v.findViewById(R.id.phone_line).setVisibility(View.GONE);
        }
        if (!Helper.isStringEmpty(data.email)) {
            ((TextView) v.findViewById(R.id.email)).setText(data.email);
            // The email block copies inline with the same clip label and toast that addToClipboard
            // uses, so it behaves like the other two blocks.
            v.findViewById(R.id.email_block).setOnClickListener(view -> {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("email", data.email);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity, activity.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();

            });
        } else {
            v.findViewById(R.id.email_block).setVisibility(View.GONE);
            v.findViewById(R.id.email_line).setVisibility(View.GONE);
        }

        // Each additional contact gets one inflated row, appended to advancedContacts in list
        // order. An empty list leaves that container untouched.
        if (data.advanced.size() > 0) {
            final LinearLayout holder = v.findViewById(R.id.advancedContacts);

            for (final AdvancedContact advData : data.advanced) {
                LayoutInflater inflater = (LayoutInflater) Objects.requireNonNull(activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE));
                View contactRow = inflater.inflate(R.layout.item_advanced_contact, null);

                // The image is loaded only for a non-empty image value; otherwise the row keeps
                // whatever image its layout defines.
                if (!Helper.isStringEmpty(advData.image)) {
                    activity.imageLoader.load(advData.image, (ImageView) contactRow.findViewById(R.id.image), null, true, 10);
                }

                ((TextView) contactRow.findViewById(R.id.name)).setText(Helper.stripHtml(advData.name));
                ((TextView) contactRow.findViewById(R.id.description)).setText(Helper.fromHtml(advData.body));
                ((TextView) contactRow.findViewById(R.id.phone)).setText(Helper.stripHtml(advData.phone));
                ((TextView) contactRow.findViewById(R.id.phone_line)).setText(Helper.stripHtml(advData.landline));
                ((TextView) contactRow.findViewById(R.id.email)).setText(Helper.stripHtml(advData.email));


                // The dialer opens first and the number is also copied; a device with no dialer
                // only copies it.
                contactRow.findViewById(R.id.phone).setOnClickListener(view -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + advData.phone));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no dialer: the number is only copied
                    }
                    addToClipboard(advData.phone);

                });

                // The landline only copies its number; unlike the mobile number, it does not open
                // the dialer.
                contactRow.findViewById(R.id.phone_line).setOnClickListener(view -> {
                    addToClipboard(advData.landline);
                });

                contactRow.findViewById(R.id.email).setOnClickListener(view -> {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // A device with no mail app only copies the address.
                    intent.setData(Uri.parse("mailto:" + advData.email)); // only email apps should handle this

                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no mail app: the address is only copied
                    }
                    addToClipboard(advData.email);

                });

                // In night mode all five text fields of the row are set to white.
                if (new ThemeSwitcher(activity).getPref() == AppCompatDelegate.MODE_NIGHT_YES) {
                    ((TextView) contactRow.findViewById(R.id.name)).setTextColor(activity.getColor(R.color.white));
                    ((TextView) contactRow.findViewById(R.id.description)).setTextColor(activity.getColor(R.color.white));
                    ((TextView) contactRow.findViewById(R.id.phone)).setTextColor(activity.getColor(R.color.white));
                    ((TextView) contactRow.findViewById(R.id.phone_line)).setTextColor(activity.getColor(R.color.white));
                    ((TextView) contactRow.findViewById(R.id.email)).setTextColor(activity.getColor(R.color.white));
                }

                // A blank phone, landline or email value hides its whole block, so only fields
                // that are shown can receive the taps set above.
                if (Helper.isStringEmpty(advData.phone)) {
                    contactRow.findViewById(R.id.phone_block).setVisibility(View.GONE);
                }

                if (Helper.isStringEmpty(advData.landline)) {
                    contactRow.findViewById(R.id.phone_line_block).setVisibility(View.GONE);
                }

                if (Helper.isStringEmpty(advData.email)) {
                    contactRow.findViewById(R.id.email_block).setVisibility(View.GONE);
                }

                holder.addView(contactRow);
            }
        }

        // The note is rendered as HTML into the WebView. Without a note the WebView is hidden,
        // though onResume may still set its background.
        if (!Helper.isStringEmpty(data.note)) {

            Helper.setDescription(data.note, activity, (WebView) v.findViewById(R.id.webview));

        } else {
            v.findViewById(R.id.webview).setVisibility(View.GONE);
        }
    }

    /**
     * Funckia, ktorá pridáva dáta do schránky
     *
     * @param s Sem posielané špeciálne dáta pre zobrazenie, ktoré sa po stlačení uložia do schránky
     */
    public void addToClipboard(String s) {

        // Every value is copied under the clip label "email", whether it is an email address, a
        // phone number or a street address. A toast using the copied string resource confirms the
        // copy.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("email", s);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(activity, activity.getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
    }
}
