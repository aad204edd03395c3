/*
 * Built per bound row with the channel and position fixed at construction; a click hands them and
 * the clicked view to the adapter's itemListener, which is looked up at click time.
 */
package com.garrarel.imlive.adapter;

import android.view.View;

import com.garrarel.imlive.bean.LiveChannelItem;

/**
 * Tells the LiveChannelItemAdapter's listener which channel row was clicked.
 */
public class ItemViewClickListener implements View.OnClickListener {
    private final LiveChannelItemAdapter adapter;
    private final LiveChannelItem item;
    private final int position;

    public ItemViewClickListener(LiveChannelItemAdapter adapter, LiveChannelItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, the click is dropped without error.
        if (adapter.itemListener != null) {
            adapter.itemListener.onItemClick(item, v, position);
        }
    }
}
