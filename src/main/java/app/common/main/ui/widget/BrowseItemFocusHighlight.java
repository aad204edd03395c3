package app.common.main.ui.widget;

import android.view.View;

import androidx.leanback.widget.FocusHighlight;

import com.garrarel.imlive.tw.R;

/**
 * Leanback's item focus zoom (FocusHighlightHelper.BrowseItemFocusHighlight, not public there)
 * for cards that handle their own focus: zoomIndex is a FocusHighlight.ZOOM_FACTOR_* step;
 * useDimmer is kept for the callers, cards are not dimmed.
 */
public class BrowseItemFocusHighlight {
    public final int zoomIndex;
    public final boolean useDimmer;

    public BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
        this.zoomIndex = zoomIndex;
        this.useDimmer = useDimmer;
    }

    /**
     * Focus gained zooms to the step's factor; focus lost always returns to scale 1.
     */
    public void onItemFocused(View view, boolean hasFocus) {
        int fraction = zoomFraction();
        // An unknown zoomIndex gives fraction 0, so the view stays at 1 whether focused or not.
        // Base 1 returns the resource as is: a 110% fraction gives 1.1.
        float scale = hasFocus && fraction != 0 ? view.getResources().getFraction(fraction, 1, 1) : 1f;
        // Each call starts a 150 ms animation from the current scale.
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }

    /**
     * Maps the zoom step to Leanback's fraction resource; 0 means no resource.
     */
    private int zoomFraction() {
        switch (zoomIndex) {
            case FocusHighlight.ZOOM_FACTOR_SMALL:
                return R.fraction.lb_focus_zoom_factor_small;
            case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                return R.fraction.lb_focus_zoom_factor_medium;
            case FocusHighlight.ZOOM_FACTOR_LARGE:
                return R.fraction.lb_focus_zoom_factor_large;
            case FocusHighlight.ZOOM_FACTOR_XSMALL:
                return R.fraction.lb_focus_zoom_factor_xsmall;
            default:
                return 0;
        }
    }
}
