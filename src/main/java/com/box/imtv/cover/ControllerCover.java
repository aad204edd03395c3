/*
 * A playerbase cover that draws the playback controls and keeps them in step with player events.
 * Timer updates refresh both times and a per-mille progress value, and start, resume and pause
 * events swap the play icon. A press on the play button sends a resume or pause request to the
 * other receivers. The episode and settings buttons are forwarded to a ControllerListener set by
 * the screen. The shown state is only the bottom view's visibility, and every show restarts a
 * single main-thread hide timer whose task checks the player state when it fires.
 */
package com.box.imtv.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import java.util.Locale;

/**
 * The player's controller: play state, position, progress and duration, with the episode and
 * settings buttons. Shown, it hides itself after 5 s unless the player is paused.
 */
public class ControllerCover extends BaseCover {
    public static final int HIDE_DELAY = 5000;

    /** What the controller asks of its screen. */
    public interface ControllerListener {
        boolean isFullScreen();

        void onEpisodeShow();

        void onSettingShow();
    }

    public Context mContext;
    public View mBottomView;
    public ImageView mIvPlayState;
    public TextView mTvCurrTime;
    public TextView mTvTotalTime;
    public ProgressBar mProgress;
    public TextView mTvEpisode;
    public TextView mTvSetting;
    /**
     * May stay null. Then the button callbacks do nothing and showing is not limited to full
     * screen.
     */
    public ControllerListener listener;

    /**
     * Bound to the main looper, so hideTask changes views on the UI thread whichever thread starts
     * the timer.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs once per timer start. If the player is paused it leaves the controller up and does not
     * reschedule itself, so the controller stays until the next show, hide or press. With no state
     * getter it hides.
     */
    private final Runnable hideTask = () -> {
        PlayerStateGetter state = getPlayerStateGetter();
        if (state == null || state.getState() != BaseInternalPlayer.STATE_PAUSED) {
            setControllerShown(false);
        }
    };

    public ControllerCover(Context context) {
        super(context);
        mContext = context;
        // Each id must be present in the cover layout, because the three views given click
        // listeners below would otherwise throw.
        mBottomView = coverView.findViewById(R.id.cover_player_controller_bottom_view);
        mIvPlayState = coverView.findViewById(R.id.cover_player_controller_image_view_play_state);
        mTvCurrTime = coverView.findViewById(R.id.cover_player_controller_text_view_curr_time);
        mTvTotalTime = coverView.findViewById(R.id.cover_player_controller_text_view_total_time);
        mProgress = coverView.findViewById(R.id.cover_player_controller_seek_bar);
        mTvEpisode = coverView.findViewById(R.id.cover_player_controller_episode);
        mTvSetting = coverView.findViewById(R.id.cover_player_controller_setting);
        mIvPlayState.setOnClickListener(v -> {
            PlayerStateGetter state = getPlayerStateGetter();
            // With no state getter the player counts as playing, so the press asks for a pause.
            boolean paused = state != null && state.getState() == BaseInternalPlayer.STATE_PAUSED;
            notifyReceiverEvent(paused ? OnVideoViewEventHandler.CODE_REQUEST_RESUME : OnVideoViewEventHandler.CODE_REQUEST_PAUSE, null);
            // Pushes the hide a full delay past the press; it does not show a hidden controller.
            startHideTimer();
        });
        mTvEpisode.setOnClickListener(v -> {
            if (listener != null) listener.onEpisodeShow();
        });
        mTvSetting.setOnClickListener(v -> {
            if (listener != null) listener.onSettingShow();
        });
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_playback_controller, null);
    }

    @Override
    public int getCoverLevel() {
        return 1;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE:
                // ARG1 is the position and ARG2 the duration; both are formatted as milliseconds.
                int position = bundle.getInt(EventKey.INT_ARG1);
                int duration = bundle.getInt(EventKey.INT_ARG2);
                mTvCurrTime.setText(formatTime(position));
                mTvTotalTime.setText(formatTime(duration));
                // Computes a per-mille value in long arithmetic, because position times 1000
                // overflows an int past about 35 minutes (3,000,000 × 1000 exceeds 2^31). Example:
                // 90,000 of 360,000 ms gives 250. A duration of zero shows 0 instead of dividing
                // by zero.
                mProgress.setProgress(duration > 0 ? (int) (position * 1000L / duration) : 0);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                // The icon changes only on these player events, not on the press itself; paused
                // shows play and playing shows pause.
                mIvPlayState.setImageResource(android.R.drawable.ic_media_play);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                mIvPlayState.setImageResource(android.R.drawable.ic_media_pause);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    public void setOnListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * GONE and INVISIBLE both count as hidden.
     */
    public boolean isControllerShown() {
        return mBottomView.getVisibility() == View.VISIBLE;
    }

    /** Shows the controller (in full screen only) with its hide timer, or hides it. */
    public void setControllerShown(boolean shown) {
        // Outside full screen a show request is dropped, timer included. Hiding is never blocked.
        if (shown && listener != null && !listener.isFullScreen()) {
            return;
        }
        mBottomView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            startHideTimer();
        } else {
            // Cancels the pending hide so an old task cannot fire after a later show.
            cancelHideTimer();
        }
    }

    public void toggleController() {
        setControllerShown(!isControllerShown());
    }

    public void startHideTimer() {
        // Removing the task first keeps at most one hide pending, so repeated calls move the
        // deadline back instead of stacking up.
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, HIDE_DELAY);
    }

    public void cancelHideTimer() {
        handler.removeCallbacks(hideTask);
    }

    /**
     * The methods from here through resetHideTimer are aliases of isControllerShown,
     * setControllerShown and startHideTimer.
     */
    public boolean isShowing() {
        return isControllerShown();
    }

    public void setShowing(boolean showing) {
        setControllerShown(showing);
    }

    public boolean isControllerShowing() {
        return isControllerShown();
    }

    public void setControllerShowing(boolean showing) {
        setControllerShown(showing);
    }

    public void setInfoShowing(boolean showing) {
        setControllerShown(showing);
    }

    public void resetHideTimer() {
        startHideTimer();
    }

    /** A seek ended: the controller stays a full delay from now. */
    public void onSeekEnd() {
        startHideTimer();
    }

    /** mm:ss, or h:mm:ss from an hour on. */
    public static String formatTime(int millis) {
        // A negative time counts as zero, and integer division drops the milliseconds. Example:
        // 3,725,000 ms is 3725 s, which gives 1:02:05; 65,000 ms gives 01:05.
        int seconds = Math.max(millis, 0) / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
