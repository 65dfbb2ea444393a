package appfor.city.classes.views;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab bar of the main screen, one tab per menu entry.
 */
public class CustomTabLayout extends TabLayout {

    /**
     * Layout inflation uses this two-argument constructor, so it must stay.
     */
    public CustomTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
