/*
 * Sorts resolution items by the pixel height in their track info, tallest first.
 */
package com.live.app.ui;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.bean.LiveSettingItem;

import java.util.Comparator;

/**
 * Orders the resolution items from the highest picture to the lowest.
 */
public class ResolutionComparator implements Comparator<LiveSettingItem> {
    private final TvLiveActivity activity;

    public ResolutionComparator(TvLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(LiveSettingItem first, LiveSettingItem second) {
        // The arguments are swapped to sort descending: first 720, second 1080 gives
        // Integer.compare(1080, 720) > 0, so 1080 comes first.
        return Integer.compare(second.getImTrackInfo().getHeight(), first.getImTrackInfo().getHeight());
    }
}
