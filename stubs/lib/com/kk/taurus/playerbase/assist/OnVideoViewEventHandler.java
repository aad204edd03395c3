/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): handles the
 * events a BaseVideoView's covers send. The base handles the pause and resume requests; screens
 * extend it for their own codes.
 */
package com.kk.taurus.playerbase.assist;

import android.os.Bundle;

import com.kk.taurus.playerbase.widget.BaseVideoView;

public class OnVideoViewEventHandler {
    public static final int CODE_REQUEST_PAUSE = -66001;
    public static final int CODE_REQUEST_RESUME = -66003;

    public void onAssistHandle(BaseVideoView videoView, int eventCode, Bundle bundle) {
        // Other codes do nothing here; PlayerBase also handles seek, stop and retry.
        switch (eventCode) {
            case CODE_REQUEST_PAUSE:
                videoView.pause();
                break;
            case CODE_REQUEST_RESUME:
                requestResume(videoView, bundle);
                break;
        }
    }

    /** Resumes a paused player, or plays the source again from where it stood. */
    public void requestResume(BaseVideoView videoView, Bundle bundle) {
        if (videoView.isInPlaybackState()) {
            videoView.resume();
        } else {
            videoView.rePlay(videoView.getCurrentPosition());
        }
    }
}
