/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the decoder
 * contract a decoder plan's class fulfils. A decoder is made by reflection through its (Context)
 * constructor, is driven on the main thread, and reports its state, events, errors, tracks and
 * timed text through the submit methods below.
 */
package com.kk.taurus.playerbase.player;

import android.content.Context;
import android.os.Bundle;
import android.view.Surface;

import com.google.android.exoplayer2.text.Cue;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.event.OnTimedTextListener;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseInternalPlayer {
    public static final int STATE_END = -2;
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_STARTED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETE = 6;

    protected final Context context;
    /** Whether hardware decoding was asked for; decoders that can choose read it. */
    protected boolean mediacodec;
    private int state = STATE_IDLE;
    private List<ImTrackInfo> videoTracks = new ArrayList<>();
    private List<ImTrackInfo> audioTracks = new ArrayList<>();
    private List<ImTrackInfo> subtitleTracks = new ArrayList<>();
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnTimedTextListener onTimedTextListener;

    protected BaseInternalPlayer(Context context) {
        this.context = context;
    }

    public abstract void setDataSource(DataSource dataSource);

    /** Plays the source set last, from msc (ms) when it is above 0. */
    public abstract void start(int msc);

    public abstract void pause();

    public abstract void resume();

    public abstract void seekTo(int msc);

    public abstract void stop();

    public abstract void reset();

    public abstract void destroy();

    public abstract int getCurrentPosition();

    /** The length in ms, 0 when unknown (live). */
    public abstract int getDuration();

    /** Returns whether the decoder took the speed. */
    public abstract boolean setSpeed(float speed);

    public abstract void setSurface(Surface surface);

    /** Selects the track with this id (ImTrackInfo.getTrackId()). */
    public abstract void selectTrack(int trackId);

    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    public final int getState() {
        return state;
    }

    public void setMediacodec(boolean mediacodec) {
        this.mediacodec = mediacodec;
    }

    public final List<ImTrackInfo> getVideoTracks() {
        return videoTracks;
    }

    public final List<ImTrackInfo> getAudioTracks() {
        return audioTracks;
    }

    public final List<ImTrackInfo> getSubtitleTracks() {
        return subtitleTracks;
    }

    public final void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public final void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    public final void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
    }

    /** Moves to a new state and reports it (PLAYER_EVENT_ON_STATUS_CHANGE). */
    protected final void updateState(int newState) {
        state = newState;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, newState);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    protected final void submitPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
    }

    /** Reports an error; the decoder has moved to STATE_ERROR before. */
    protected final void submitErrorEvent(int eventCode, Bundle bundle) {
        if (onErrorEventListener != null) onErrorEventListener.onErrorEvent(eventCode, bundle);
    }

    /** Takes the stream's track lists and reports them (PLAYER_EVENT_ON_INIT_SUBTITLE_OK). */
    protected final void submitTracks(ArrayList<ImTrackInfo> video, ArrayList<ImTrackInfo> audio,
                                      ArrayList<ImTrackInfo> subtitle) {
        videoTracks = video;
        audioTracks = audio;
        subtitleTracks = subtitle;
        Bundle bundle = BundlePool.obtain();
        bundle.putParcelableArrayList(EventKey.VIDEO_DATA, video);
        bundle.putParcelableArrayList(EventKey.AUDIO_DATA, audio);
        bundle.putParcelableArrayList(EventKey.SUBTITLE_DATA, subtitle);
        submitPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_INIT_SUBTITLE_OK, bundle);
    }

    protected final void submitTimedText(List<Cue> cues) {
        if (onTimedTextListener != null) onTimedTextListener.onTimedText(cues);
    }
}
