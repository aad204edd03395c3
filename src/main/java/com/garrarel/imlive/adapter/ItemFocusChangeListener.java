/*
 * Built per bound row with the channel and position fixed at construction; on focus it hands them
 * and the view to the adapter's itemListener, which is read at event time, so a listener set after
 * binding still receives it.
 */
package com.garrarel.imlive.adapter;

import android.view.View;

import com.garrarel.imlive.bean.LiveChannelItem;

/**
 * Tells the LiveChannelItemAdapter's listener which channel row took the focus.
 */
public class ItemFocusChangeListener implements View.OnFocusChangeListener {
    private final LiveChannelItemAdapter adapter;
    private final LiveChannelItem item;
    private final int position;

    public ItemFocusChangeListener(LiveChannelItemAdapter adapter, LiveChannelItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus and an unset listener both do nothing.
        if (hasFocus && adapter.itemListener != null) {
            adapter.itemListener.onItemFocus(item, v, position);
        }
    }
}
