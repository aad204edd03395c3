package com.garrarel.imlive.activity;

import com.garrarel.imlive.adapter.ChannelBridgeAdapter;

/**
 * Holds the live screen for the channel list's long-press handling.
 */
public class TvLiveHelper {
    /**
     * Public and final so the nested listener can reach the live screen through its helper; set
     * once here and never replaced.
     */
    public final TvLiveActivity activity;

    public TvLiveHelper(TvLiveActivity activity) {
        this.activity = activity;
    }

    /**
     * Marks the channel list for long presses, which ChannelBridgeAdapter turns into favourite
     * toggles on the helper's screen.
     */
    public static class ChannelLongClickListener implements ChannelBridgeAdapter.ItemLongClickListener {
        public final TvLiveHelper helper;

        public ChannelLongClickListener(TvLiveHelper helper) {
            this.helper = helper;
        }
    }
}
