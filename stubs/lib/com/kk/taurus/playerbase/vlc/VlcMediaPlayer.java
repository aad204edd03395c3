/*
 * Stand-in for PlayerBase's VLC decoder (libVLC is a native video decoder and renderer, not
 * served): it decodes and draws nothing. It runs the decoder state machine on a Handler and
 * reports what a playing decoder reports (source set, prepared, start, buffering start and end,
 * render start, seek, pause, resume, stop, completion) so that covers and screens react. The
 * position is a clock that runs while started, at the set speed; a non-live source lasts
 * NOMINAL_DURATION and then completes, a live one never ends. It lists no tracks and no timed text.
 */
package com.kk.taurus.playerbase.vlc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;

import static com.kk.taurus.playerbase.event.OnPlayerEventListener.*;

public class VlcMediaPlayer extends BaseInternalPlayer {
    /**
     * Every non-live source reports this fixed 600000 ms (10 min), whatever the media; a real
     * decoder reports the stream's own length.
     */
    public static final int NOMINAL_DURATION = 10 * 60 * 1000;
    private static final int BUFFERING_MS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private DataSource source;
    /** The position when the clock last stopped or was set. */
    private long position;
    /** When the clock last started (uptime ms). */
    private long startedAt;
    private float speed = 1f;
    private final Runnable complete = () -> {
        position = getDuration();
        updateState(STATE_PLAYBACK_COMPLETE);
        submitPlayerEvent(PLAYER_EVENT_ON_PLAY_COMPLETE, null);
    };

    public VlcMediaPlayer(Context context) {
        super(context);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        handler.removeCallbacksAndMessages(null);
        source = dataSource;
        position = 0;
        updateState(STATE_INITIALIZED);
        submitPlayerEvent(PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
    }

    @Override
    public void start(int msc) {
        int state = getState();
        if (state == STATE_PREPARED || state == STATE_PAUSED) {
            if (msc > 0) seekTo(msc);
            play();
        } else if (source != null && (state == STATE_INITIALIZED || state == STATE_STOPPED
                || state == STATE_PLAYBACK_COMPLETE || state == STATE_ERROR)) {
            position = 0;
            handler.post(() -> {
                updateState(STATE_PREPARED);
                submitPlayerEvent(PLAYER_EVENT_ON_PREPARED, null);
                if (msc > 0) seekTo(msc);
                play();
                submitPlayerEvent(PLAYER_EVENT_ON_BUFFERING_START, null);
                handler.postDelayed(() -> {
                    submitPlayerEvent(PLAYER_EVENT_ON_BUFFERING_END, null);
                    submitPlayerEvent(PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                }, BUFFERING_MS);
            });
        }
    }

    private void play() {
        startedAt = SystemClock.uptimeMillis();
        updateState(STATE_STARTED);
        submitPlayerEvent(PLAYER_EVENT_ON_START, null);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(complete);
        if (getState() == STATE_STARTED && getDuration() > 0) {
            handler.postDelayed(complete, (long) ((getDuration() - getCurrentPosition()) / speed));
        }
    }

    @Override
    public void pause() {
        if (getState() != STATE_STARTED) return;
        position = getCurrentPosition();
        handler.removeCallbacks(complete);
        updateState(STATE_PAUSED);
        submitPlayerEvent(PLAYER_EVENT_ON_PAUSE, null);
    }

    @Override
    public void resume() {
        if (getState() != STATE_PAUSED) return;
        startedAt = SystemClock.uptimeMillis();
        updateState(STATE_STARTED);
        submitPlayerEvent(PLAYER_EVENT_ON_RESUME, null);
        scheduleCompletion();
    }

    @Override
    public void seekTo(int msc) {
        int state = getState();
        if (state != STATE_PREPARED && state != STATE_STARTED && state != STATE_PAUSED) return;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, msc);
        submitPlayerEvent(PLAYER_EVENT_ON_SEEK_TO, bundle);
        position = getDuration() > 0 ? Math.min(msc, getDuration()) : msc;
        startedAt = SystemClock.uptimeMillis();
        scheduleCompletion();
        handler.post(() -> submitPlayerEvent(PLAYER_EVENT_ON_SEEK_COMPLETE, null));
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
        position = 0;
        updateState(STATE_STOPPED);
        submitPlayerEvent(PLAYER_EVENT_ON_STOP, null);
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        source = null;
        position = 0;
        updateState(STATE_IDLE);
        submitPlayerEvent(PLAYER_EVENT_ON_RESET, null);
    }

    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        updateState(STATE_END);
        submitPlayerEvent(PLAYER_EVENT_ON_DESTROY, null);
    }

    @Override
    public int getCurrentPosition() {
        long now = position;
        if (getState() == STATE_STARTED) now += (long) ((SystemClock.uptimeMillis() - startedAt) * speed);
        return (int) (getDuration() > 0 ? Math.min(now, getDuration()) : now);
    }

    @Override
    public int getDuration() {
        return source == null || source.isLive() ? 0 : NOMINAL_DURATION;
    }

    @Override
    public boolean setSpeed(float speed) {
        position = getCurrentPosition();
        startedAt = SystemClock.uptimeMillis();
        this.speed = speed;
        scheduleCompletion();
        return true;
    }

    /**
     * The surface is ignored, so the view stays blank; a real libVLC decoder renders onto it.
     */
    @Override
    public void setSurface(Surface surface) {
    }

    /**
     * The id is ignored; a real decoder switches to the chosen track.
     */
    @Override
    public void selectTrack(int trackId) {
    }
}
