package com.core.app.event;

import com.garrarel.imlive.bean.LiveChannelItem;

/**
 * Asks the live screen to play a channel (from search); type tells where it came from.
 */
public class LiveChannelEvent {
    public final int type;
    /**
     * The channel to play; type records where it came from, such as search.
     */
    public final LiveChannelItem data;

    public LiveChannelEvent(int type, LiveChannelItem data) {
        this.type = type;
        this.data = data;
    }
}
