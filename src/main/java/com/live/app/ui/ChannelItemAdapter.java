/*
 * Routes the channel list's callbacks into TvLiveActivity. A click passes the channel, the shown
 * group index and its position to selectChannel, a long press goes to TvLiveHelper's listener, and
 * focus reschedules message 1071.
 */
package com.live.app.ui;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.activity.TvLiveHelper;
import com.garrarel.imlive.adapter.ChannelBridgeAdapter;
import com.garrarel.imlive.bean.LiveChannelItem;

/**
 * The channel panel's channel list: a click plays the channel and closes the panel, a long press
 * toggles the favourite, focus keeps the panel open.
 */
public class ChannelItemAdapter extends ChannelBridgeAdapter {
    private final TvLiveActivity activity;

    public ChannelItemAdapter(TvLiveActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public ItemClickListener getClickListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, int position) -> {
            // Items must be LiveChannelItem; the group index is read from the activity at click
            // time and is not stored per item.
            activity.selectChannel((LiveChannelItem) item, activity.shownGroupIndex, position);
            activity.animateChannelPanel(false);
        };
    }

    @Override
    public ItemLongClickListener getLongClickListener() {
        // Each call builds a new TvLiveHelper and a new listener around the activity.
        return new TvLiveHelper.ChannelLongClickListener(new TvLiveHelper(activity));
    }

    @Override
    public ItemFocusListener getFocusListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, boolean hasFocus, int position) -> {
            // Only gaining focus reschedules; losing focus leaves the pending message alone.
            if (hasFocus) activity.scheduleMessage(1071, 10 * 1000);
        };
    }
}
