package com.live.app.ui;

import android.view.View;

import com.garrarel.imlive.activity.TvLiveActivity;

/**
 * The exit button of touch screens: leaves the live screen.
 */
public class ExitClickListener implements View.OnClickListener {
    private final TvLiveActivity activity;

    public ExitClickListener(TvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // This ends the live activity itself rather than hiding one of its panels.
        activity.finish();
    }
}
