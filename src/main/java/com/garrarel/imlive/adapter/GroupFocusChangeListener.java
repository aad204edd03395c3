package com.garrarel.imlive.adapter;

import android.view.View;

import com.garrarel.imlive.bean.LiveChannelGroup;

/**
 * Highlights a group row of LiveChannelGroupAdapter when it takes the focus.
 */
public class GroupFocusChangeListener implements View.OnFocusChangeListener {
    private final LiveChannelGroupAdapter adapter;
    /**
     * Captured when the listener is made, so a new listener is needed whenever the row's position
     * changes.
     */
    private final int index;

    public GroupFocusChangeListener(LiveChannelGroupAdapter adapter, int index, LiveChannelGroup group) {
        this.adapter = adapter;
        this.index = index;
    }

    /**
     * Only gaining the focus acts; losing it keeps the highlight where it was.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Posted: the list may give the focus while it lays out, when rows cannot change.
        if (hasFocus) {
            v.post(() -> adapter.setSelectedPosition(index));
        }
    }
}
