package appfor.city.classes.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * A map fragment that tells its listener when the map is touched, so a scroll view around it can
 * leave the gesture to the map.
 */
public class WorkaroundMapFragment extends SupportMapFragment {

    /**
     * Null until setListener; touches are then only passed on.
     */
    private OnTouchListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View map = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper sees every touch in dispatchTouchEvent before the map does.
        FrameLayout wrapper = new FrameLayout(requireContext()) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                // Only down and move notify the listener, so it learns when a touch starts and
                // drags, not when it ends.
                if (listener != null && (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)) {
                    listener.onTouch();
                }
                // The event always goes on to the map; the listener only observes it.
                return super.dispatchTouchEvent(event);
            }
        };
        wrapper.addView(map);
        return wrapper;
    }

    public void setListener(OnTouchListener listener) {
        this.listener = listener;
    }

    public interface OnTouchListener {
        void onTouch();
    }
}
