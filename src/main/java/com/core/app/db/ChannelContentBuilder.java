package com.core.app.db;

import android.app.SearchManager;
import android.content.ContentValues;

import com.garrarel.imlive.bean.LiveChannelItem;

import java.util.List;

/**
 * One row of the channel provider per channel: its names as the suggestion's texts and its tid as
 * the id the live screen opens.
 */
public class ChannelContentBuilder {
    public ContentValues[] build(List<LiveChannelItem> channels) {
        // One row per channel, in list order; an empty list gives an empty array.
        ContentValues[] values = new ContentValues[channels.size()];
        for (int i = 0; i < channels.size(); i++) {
            LiveChannelItem channel = channels.get(i);
            ContentValues value = new ContentValues();
            value.put(SearchManager.SUGGEST_COLUMN_TEXT_1, channel.getName());
            value.put(SearchManager.SUGGEST_COLUMN_TEXT_2, channel.getName_en());
            // The tid is the intent data id a picked suggestion hands back.
            value.put(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, channel.getTid());
            // Not a suggestion column; the table keeps it for its own use.
            value.put("channel_num", channel.getChannelNum());
            values[i] = value;
        }
        return values;
    }
}
