/*
 * Handles the answer listing the live streams for the playback guide. The JSON body is parsed into
 * channels, and each given category collects the channels whose category id equals its own. Only
 * categories left with at least one channel are handed to initCategories. With no such category,
 * or on a failed request, the guide tip shows a message instead.
 */
package support.tv.playback.ui;

import com.garrarel.imlive.tw.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.Response;
import com.tv.playback.bean.PlaybackCategory;
import com.tv.playback.bean.PlaybackChannel;
import com.tv.playback.ui.TVPlayBackActivity;

import app.net.PlainCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * get_live_streams: puts each channel in its category and starts the guide on the categories
 * that have channels (the first channel of the first one).
 */
public class ChannelLoadCallback extends PlainCallback<String> {
    public final TVPlayBackActivity activity;
    public final List<PlaybackCategory> categories;

    public ChannelLoadCallback(TVPlayBackActivity activity, List<PlaybackCategory> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        activity.mTvGuideTip.setText(response.exception.getMessage());
    }

    @Override
    public void onSuccess(Response<String> response) {
        List<PlaybackChannel> channels = new Gson().fromJson(response.body, new TypeToken<List<PlaybackChannel>>() {
        }.getType());
        List<PlaybackCategory> filled = new ArrayList<>();
        for (PlaybackCategory category : categories) {
            List<PlaybackChannel> list = new ArrayList<>();
            for (PlaybackChannel channel : channels) {
                // Categories keep their order and channels keep the order of the response, and a
                // channel that matches no category is dropped. Example: categories A, B, C and
                // channels x(A), y(C), z(A) give A=[x, z], B=[], C=[y] and filled=[A, C].
                if (category.getCategory_id().equals(channel.getCategory_id())) {
                    list.add(channel);
                }
            }
            category.setChannels(list);
            if (!list.isEmpty()) {
                filled.add(category);
            }
        }
        if (filled.isEmpty()) {
            activity.mTvGuideTip.setText(R.string.no_data);
            return;
        }
        activity.initCategories(null, -1, 0, 0, filled);
    }
}
