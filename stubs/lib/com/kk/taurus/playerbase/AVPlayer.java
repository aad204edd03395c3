/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the player a
 * view or RelationAssist drives. It holds one decoder made from a decoder plan (by reflection, with
 * a Context constructor), hands it the source (through the data provider when one is set), keeps
 * the track indexes the app chose, sends a timer event each second while playing and forwards
 * the decoder's events, errors and timed text to its listeners.
 */
package com.kk.taurus.playerbase;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.event.OnTimedTextListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.provider.IDataProvider;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import java.util.List;

/**
 * Routes each call to the decoder that switchDecoder last built, and hands a replacement decoder
 * the stored surface, mediacodec flag and timed-text listener. While a data provider resolves the
 * source, a start call is held in pendingStart. The provider listener runs that start once the
 * source arrives, or drops it on a provider error. Each decoder status change cancels the
 * one-second timer and reposts it only for STATE_STARTED. The buffering flag clears on any other
 * state except paused. Provider and timer events go through the same handler as decoder events
 * before they reach the app's listener.
 */
public class AVPlayer implements PlayerStateGetter {
    private static final String TAG = "AVPlayer";
    /** The plan used when the asked one is unknown (or 0). */
    public static final int FALLBACK_PLAN = 2;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BaseInternalPlayer decoder;
    private int decoderPlanId;
    private DataSource dataSource;
    private IDataProvider dataProvider;
    /** The provider is resolving the source; start waits for it. */
    private boolean resolving;
    private int pendingStart = -1;
    private Surface surface;
    private boolean mediacodec;
    private boolean buffering;
    private int videoIndex;
    private int audioIndex;
    private int subtitleIndex;
    private OnPlayerEventListener onPlayerEventListener;
    private OnErrorEventListener onErrorEventListener;
    private OnTimedTextListener onTimedTextListener;

    public AVPlayer(Context context) {
        this.context = context;
        if (!switchDecoder(PlayerConfig.playerType)) {
            throw new IllegalStateException("No decoder plan for " + PlayerConfig.playerType);
        }
    }

    /**
     * Replaces the decoder with the one of the plan (the fallback plan when the id is unknown).
     * Returns false when that plan is already in use or its decoder cannot be made.
     */
    public boolean switchDecoder(int planId) {
        if (decoder != null && planId == decoderPlanId) return false;
        DecoderPlan plan = PlayerConfig.decoderPlans.get(planId);
        if (plan == null) plan = PlayerConfig.decoderPlans.get(FALLBACK_PLAN);
        if (plan == null) return false;
        BaseInternalPlayer created;
        try {
            created = (BaseInternalPlayer) Class.forName(plan.className)
                    .getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "cannot make decoder " + plan.className, e);
            return false;
        }
        if (decoder != null) {
            decoder.setOnPlayerEventListener(null);
            decoder.setSurface(null);
            decoder.destroy();
        }
        if (PlayerConfig.enableLog) Log.d(TAG, "decoder plan " + planId + ": " + plan.desc);
        stopTimer();
        buffering = false;
        decoder = created;
        decoderPlanId = planId;
        decoder.setMediacodec(mediacodec);
        decoder.setOnPlayerEventListener(this::onDecoderEvent);
        decoder.setOnErrorEventListener(this::onDecoderError);
        decoder.setOnTimedTextListener(onTimedTextListener);
        decoder.setSurface(surface);
        return true;
    }

    private void onDecoderEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START) buffering = true;
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END) buffering = false;
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE) {
            int state = bundle.getInt(EventKey.INT_DATA);
            if (state != BaseInternalPlayer.STATE_STARTED && state != BaseInternalPlayer.STATE_PAUSED) {
                buffering = false;
            }
            stopTimer();
            if (state == BaseInternalPlayer.STATE_STARTED) handler.postDelayed(timer, 1000);
        }
        if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
    }

    private void onDecoderError(int eventCode, Bundle bundle) {
        if (PlayerConfig.enableLog) Log.w(TAG, "error " + eventCode + " " + bundle);
        if (onErrorEventListener != null) onErrorEventListener.onErrorEvent(eventCode, bundle);
    }

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_ARG1, getCurrentPosition());
            bundle.putInt(EventKey.INT_ARG2, getDuration());
            onDecoderEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            handler.postDelayed(this, 1000);
        }
    };

    private void stopTimer() {
        handler.removeCallbacks(timer);
    }

    private final IDataProvider.OnProviderListener providerListener = new IDataProvider.OnProviderListener() {
        @Override
        public void onProviderDataStart() {
            onDecoderEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PROVIDER_DATA_START, null);
        }

        @Override
        public void onProviderDataSuccess(DataSource source) {
            resolving = false;
            onDecoderEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PROVIDER_DATA_SUCCESS, null);
            decoder.setDataSource(source);
            if (pendingStart >= 0) decoder.start(pendingStart);
            pendingStart = -1;
        }

        @Override
        public void onProviderError(int code, Bundle bundle) {
            resolving = false;
            pendingStart = -1;
            onDecoderEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PROVIDER_DATA_ERROR, bundle);
            onDecoderError(OnErrorEventListener.ERROR_EVENT_DATA_PROVIDER_ERROR, bundle);
        }
    };

    public void setDataProvider(IDataProvider provider) {
        if (dataProvider != null) dataProvider.setOnProviderListener(null);
        dataProvider = provider;
        if (provider != null) provider.setOnProviderListener(providerListener);
    }

    public void setDataSource(DataSource source) {
        dataSource = source;
        pendingStart = -1;
        if (dataProvider != null) {
            resolving = true;
            dataProvider.handleSourceData(source);
        } else {
            decoder.setDataSource(source);
        }
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    /** Starts from the source's start position. */
    public void start() {
        start(dataSource == null ? 0 : dataSource.getStartPos());
    }

    public void start(int msc) {
        if (resolving) {
            pendingStart = msc;
        } else {
            decoder.start(msc);
        }
    }

    /** Sets the current source again and plays it from msc. */
    public void rePlay(int msc) {
        if (dataSource == null) return;
        setDataSource(dataSource);
        start(msc);
    }

    public void pause() {
        decoder.pause();
    }

    public void resume() {
        decoder.resume();
    }

    public void seekTo(int msc) {
        decoder.seekTo(msc);
    }

    public void stop() {
        decoder.stop();
    }

    public void reset() {
        decoder.reset();
    }

    public void destroy() {
        stopTimer();
        if (decoder.getState() != BaseInternalPlayer.STATE_END) decoder.destroy();
    }

    public boolean isPlaying() {
        return decoder.isPlaying();
    }

    @Override
    public int getState() {
        return decoder.getState();
    }

    @Override
    public boolean isBuffering() {
        return buffering;
    }

    /** Playing, paused, prepared or complete: not idle, stopped, failed or ended. */
    public boolean isInPlaybackState() {
        int state = getState();
        return state != BaseInternalPlayer.STATE_END && state != BaseInternalPlayer.STATE_ERROR
                && state != BaseInternalPlayer.STATE_IDLE && state != BaseInternalPlayer.STATE_INITIALIZED
                && state != BaseInternalPlayer.STATE_STOPPED;
    }

    public int getCurrentPosition() {
        return decoder.getCurrentPosition();
    }

    public int getDuration() {
        return decoder.getDuration();
    }

    public boolean setSpeed(float speed) {
        return decoder.setSpeed(speed);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        decoder.setSurface(surface);
    }

    public void setMediacodec(boolean mediacodec) {
        this.mediacodec = mediacodec;
        decoder.setMediacodec(mediacodec);
    }

    /** Selects a track by its id (ImTrackInfo.getTrackId()). */
    public void setTrack(int trackId) {
        decoder.selectTrack(trackId);
    }

    public List<ImTrackInfo> getVideoTracks() {
        return decoder.getVideoTracks();
    }

    public List<ImTrackInfo> getAudioTracks() {
        return decoder.getAudioTracks();
    }

    public List<ImTrackInfo> getSubtitleTracks() {
        return decoder.getSubtitleTracks();
    }

    /** The position, in the app's list, of the chosen video track. */
    public int getVideoIndex() {
        return videoIndex;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public int getAudioIndex() {
        return audioIndex;
    }

    public void setAudioIndex(int audioIndex) {
        this.audioIndex = audioIndex;
    }

    public int getSubtitleIndex() {
        return subtitleIndex;
    }

    public void setSubtitleIndex(int subtitleIndex) {
        this.subtitleIndex = subtitleIndex;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnErrorEventListener(OnErrorEventListener listener) {
        onErrorEventListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        onTimedTextListener = listener;
        decoder.setOnTimedTextListener(listener);
    }
}
