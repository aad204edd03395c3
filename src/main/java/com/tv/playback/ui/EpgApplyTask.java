/*
 * Applies a channel's freshly loaded guide to the screen when posted to the activity's handler
 * during start-up. It fills the day list. When at least one day exists, it also fills the
 * programme list with the first day, starts playback through updatePlayData and focuses the
 * programmes; otherwise it focuses the channel list. It then hides the start frame.
 */
package com.tv.playback.ui;

import android.view.View;

import com.tv.playback.bean.PlaybackCategory;

public class EpgApplyTask implements Runnable {
    private final EpgLoadCallback loadCallback;

    public EpgApplyTask(EpgLoadCallback callback) {
        this.loadCallback = callback;
    }

    @Override
    public void run() {
        loadCallback.activity.weekAdapter.clear();
        loadCallback.activity.weekAdapter.addAll(0, loadCallback.channel.getWeeks());

        if (loadCallback.channel.getWeeks() != null && loadCallback.channel.getWeeks().size() > 0) {
            loadCallback.activity.epgAdapter.clear();
            loadCallback.activity.epgAdapter.addAll(0, loadCallback.channel.getWeeks().get(0).getEpgs());

            loadCallback.activity.updatePlayData(
                    (PlaybackCategory) loadCallback.activity.categoryAdapter.get(loadCallback.categoryIndex),
                    loadCallback.categoryIndex,
                    loadCallback.channelIndex);

            loadCallback.activity.mListEpgs.requestFocus();

        } else {
            loadCallback.activity.mListPlaybackList.requestFocus();
        }
        loadCallback.activity.initRemoteIntroduce();
        TVPlayBackActivity.restartHideTimer(loadCallback.activity);
        loadCallback.activity.mClStartFrame.setVisibility(View.GONE);

        // Cleared last, so key events stop being swallowed and later guide loads no longer post
        // this task.
        loadCallback.activity.initializing = false;
    }
}
