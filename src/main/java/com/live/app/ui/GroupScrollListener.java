/*
 * Forwards every scroll of the list it is attached to to the activity, scheduling message 1071 for
 * 10 000 ms ahead each time.
 */
package com.live.app.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.garrarel.imlive.activity.TvLiveActivity;

/**
 * Scrolling the channel panel keeps it open for another 10 seconds.
 */
public class GroupScrollListener extends RecyclerView.OnScrollListener {
    private final TvLiveActivity activity;

    public GroupScrollListener(TvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView also calls this with dx and dy of 0 after a layout change, so a relayout
        // reschedules too.
        activity.scheduleMessage(1071, 10 * 1000);
    }
}
