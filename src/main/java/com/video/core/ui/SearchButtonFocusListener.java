/*
 * Passes each focus change of the view it is set on to FocusAnimator.animateFocus, together with
 * the new focus state.
 */
package com.video.core.ui;

import android.view.View;

import com.core.app.widget.focus.FocusAnimator;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * Zooms the search button while it has the focus.
 */
public class SearchButtonFocusListener implements View.OnFocusChangeListener {
    public final MoreVideoActivity activity;

    public SearchButtonFocusListener(MoreVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs for focus gain and loss alike; hasFocus tells the animator which one happened.
        FocusAnimator.animateFocus(v, hasFocus);
    }
}
