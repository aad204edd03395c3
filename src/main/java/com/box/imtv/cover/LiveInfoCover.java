/*
 * Shows the number and name of a channel in an overlay and hides it again 5 seconds after the last
 * showChannelInfo call. It uses one delayed task on the main thread, which hide also cancels.
 */
package com.box.imtv.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.receiver.BaseCover;

import app.ui.util.AppUtils;

/**
 * Shows the number and name of the channel that starts playing, for 5 seconds.
 */
public class LiveInfoCover extends BaseCover {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and cancel the pending hide.
     */
    private final Runnable hideTask = this::hide;
    private TextView number;
    private TextView name;

    public LiveInfoCover(TvLiveActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateCoverView(Context context) {
        View view = View.inflate(context, R.layout.layout_live_info_cover, null);
        number = view.findViewById(R.id.live_info_number);
        name = view.findViewById(R.id.live_info_name);
        view.setVisibility(View.GONE);
        return view;
    }

    public void showChannelInfo(LiveChannelItem item) {
        number.setText(String.valueOf(item.getChannelNum()));
        // Uses the Chinese name when the app language is Chinese, else the English one.
        name.setText(AppUtils.isChineseLanguage() ? item.getName() : item.getName_en());
        coverView.setVisibility(View.VISIBLE);
        // Restarts the countdown: shown at 0 s and again at 3 s, the cover hides at 8 s.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 5000);
    }

    public boolean isShowing() {
        return coverView.getVisibility() == View.VISIBLE;
    }

    public void hide() {
        // Drops a pending hide so it cannot fire later; when the task itself calls this, nothing
        // is left to drop.
        handler.removeCallbacks(hideTask);
        coverView.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
