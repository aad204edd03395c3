/*
 * Wires a group list's click and focus callbacks into the TvLiveActivity it was built with: a
 * click selects the group and moves focus into the channel list, and focus schedules handler
 * messages.
 */
package com.live.app.ui;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.adapter.ChannelBridgeAdapter;

/**
 * The channel panel's group list: a focused group shows its channels after a short pause
 * (message 1078), a click moves on to them.
 */
public class ChannelGroupAdapter extends ChannelBridgeAdapter {
    private final TvLiveActivity activity;

    public ChannelGroupAdapter(TvLiveActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public ItemClickListener getClickListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, int position) -> {
            activity.selectChannelGroup(position);
            activity.channelItemView.requestFocus();
        };
    }

    @Override
    public ItemFocusListener getFocusListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, boolean hasFocus, int position) -> {
            if (!hasFocus) return;
            // Dropping the pending 1078 first means fast scrolling acts only on the group that
            // stays focused for 300 ms; its position travels in arg1.
            activity.handler.removeMessages(1078);
            activity.handler.sendMessageDelayed(activity.handler.obtainMessage(1078, position, 0), 300);
            // Each focus schedules message 1071 again, with 10 * 1000 = 10000 ms.
            activity.scheduleMessage(1071, 10 * 1000);
        };
    }
}
