/*
 * Shows the city's content menu as a list and steps back through its nested levels. current holds
 * the list on screen, and prev holds the level the back key returns to. Both fields are public,
 * and the ContentMenuAdapter receives this fragment. onBackPressed restores prev and searches the
 * menu tree for the next parent level; with no previous level, the back key goes to the activity.
 */
package appfor.city.fragments;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import appfor.city.activities.BaseActivity;
import appfor.city.adapters.ContentMenuAdapter;
import appfor.city.classes.objects.ContentItem;
import appfor.city.demo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Trieda slúžiaca na zobrazenie fragmentu obsah vo vybranom meste.
 *
 */

public class ContentFragment extends Fragment {
    /**
     * Premenná, ktorá uchováva objekt triedy BaseActivity
     */
    private BaseActivity activity;
    /**
     * Premenná, ktorá slúži na uchovanie prvkov aktuálnej úrovne obsahu.
     */
    public List<ContentItem> current = new ArrayList<>();
    /**
     * Premenná, ktorá slúži na uchovanie prvkov predchádzajúcej úrovne obsahu.
     */
    public List<ContentItem> prev = new ArrayList<>();
    /**
     * Premenná, ktorá nám uchováva objekt listview
     */
    private ListView list;

    /**
     * Konštruktor triedy ContentFragment
     */
    public ContentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_content, container, false);
        activity = (BaseActivity) getActivity();

        // current starts as the partner's top-level menu list itself, not a copy, which lets
        // onBackPressed recognise the root with equals.
        current = activity.partner.content_menu;
        list = view.findViewById(R.id.list);

        // An empty menu shows the empty view, hides the list and sets no adapter.
        if (current.size() > 0) {
            view.findViewById(R.id.empty).setVisibility(View.GONE);
            ContentMenuAdapter adapter = new ContentMenuAdapter(activity, current, this);
            list.setAdapter(adapter);
        } else {
            view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
            view.findViewById(R.id.list).setVisibility(View.GONE);
        }

        // The root view must be focusable in touch mode and hold focus for its key listener to
        // receive the back key. Only the key-up event is consumed; key-down returns false.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    ContentFragment.this.onBackPressed();
                    return true;
                }
            }
            return false;
        });

        return view;
    }

    /**
     * Funkcia, ktorá nám slúži na návrat na predchádzajúcu úroveň obsahu,
     * prípadne na návrat v aktivite, ak žiadna predchádzajúca úroveň nie je.
     */
    public void onBackPressed() {
        // Worked example: the root is [A, B], A has children [A1, A2], and A1 has children L. With
        // L on screen and prev set to A's children, back shows A's children, finds them as A's
        // child list and sets prev to the root. The next back shows the root and empties prev, and
        // a third back reaches the activity.
        if (prev.size() > 0) {
            ((ContentMenuAdapter) list.getAdapter()).updateData(prev);
            current = prev;

            // List.equals compares elements in order, so a prev equal to the root menu ends the
            // chain by emptying prev.
            if (prev.equals(activity.partner.content_menu)) {
                prev = new ArrayList<>();
            } else {
                // The search walks up to three levels below the root to find the list equal to
                // current, then stores its parent list in prev. The labelled break ends the whole
                // search, while the plain breaks end only their own loop. If nothing matches, prev
                // keeps the list just shown.
                search:
                {
                    for (ContentItem item : activity.partner.content_menu) {
                        if (item.childs.size() > 0) {
                            if (item.childs.equals(current)) {
                                prev = activity.partner.content_menu;
                                break search;
                            } else {
                                for (ContentItem level2 : item.childs) {
                                    if (level2.childs.size() > 0) {
                                        if (level2.childs.equals(current)) {
                                            prev = item.childs;
                                            break;
                                        } else {
                                            for (ContentItem level3 : level2.childs) {
                                                if (level3.childs.size() > 0) {
                                                    if (level3.childs.equals(current)) {
                                                        prev = level2.childs;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                    }
                }
            }
        } else {
            activity.onBackPressed();
        }
    }
}
