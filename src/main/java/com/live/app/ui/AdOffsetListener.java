package com.live.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.garrarel.imlive.activity.TvLiveActivity;

/**
 * Once the logo has slid into place, the scrolling notice starts.
 */
public class AdOffsetListener extends AnimatorListenerAdapter {
    private final TvLiveActivity activity;

    public AdOffsetListener(TvLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Animator also calls this after a cancel, so the notice starts even if the slide is cut
     * short.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        activity.startAdScroll();
    }
}
