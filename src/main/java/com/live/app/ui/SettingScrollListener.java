/*
 * Forwards every scroll of the settings list to the activity, scheduling message 1070 for 8 000 ms
 * ahead each time.
 */
package com.live.app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.garrarel.imlive.activity.TvLiveActivity;

/**
 * Scrolling the settings panel keeps it open for another 8 seconds.
 */
public class SettingScrollListener extends RecyclerView.OnScrollListener {
    private final TvLiveActivity activity;

    public SettingScrollListener(TvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Uses the same message code and delay as the settings adapters' focus and click handlers.
        activity.scheduleMessage(1070, 8 * 1000);
    }
}
