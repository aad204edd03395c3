/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the video
 * view. It holds a SuperContainer (render view and covers) and an AVPlayer whose decoder comes
 * from the current decoder plan; the player's events go to the covers and then to the
 * OnPlayerEventListener, its errors to the covers, and the covers' events to the
 * OnVideoViewEventHandler.
 */
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.event.OnTimedTextListener;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;

import java.util.List;

public class BaseVideoView extends FrameLayout {
    private final AVPlayer player;
    private final SuperContainer container;
    private OnPlayerEventListener onPlayerEventListener;
    private OnVideoViewEventHandler eventHandler;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        player = new AVPlayer(context);
        container = new SuperContainer(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        container.bindPlayer(player);
        player.setOnPlayerEventListener((eventCode, bundle) -> {
            container.dispatchPlayEvent(eventCode, bundle);
            if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
        });
        player.setOnErrorEventListener(container::dispatchErrorEvent);
        container.setOnReceiverEventListener((eventCode, bundle) -> {
            if (eventHandler != null) eventHandler.onAssistHandle(this, eventCode, bundle);
        });
    }

    public AVPlayer getPlayer() {
        return player;
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        container.setReceiverGroup(receiverGroup, player);
    }

    public void setEventHandler(OnVideoViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    public void setOnTimedTextListener(OnTimedTextListener listener) {
        player.setOnTimedTextListener(listener);
    }

    /** See AVPlayer.switchDecoder. */
    public boolean switchDecoder(int planId) {
        return player.switchDecoder(planId);
    }

    public void setDataSource(DataSource dataSource) {
        player.setDataSource(dataSource);
    }

    public void start() {
        player.start();
    }

    public void start(int msc) {
        player.start(msc);
    }

    public void rePlay(int msc) {
        player.rePlay(msc);
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }

    public void seekTo(int msc) {
        player.seekTo(msc);
    }

    public void stop() {
        player.stop();
    }

    /** Releases the decoder and the covers; the view plays no more. */
    public void stopPlayback() {
        player.destroy();
        container.destroy();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public int getState() {
        return player.getState();
    }

    public boolean isInPlaybackState() {
        return player.isInPlaybackState();
    }

    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public int getDuration() {
        return player.getDuration();
    }

    public boolean setSpeed(float speed) {
        return player.setSpeed(speed);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        container.renderView.setAspectRatio(aspectRatio);
    }

    /** The position of the current ratio in AspectRatio's order. */
    public int getAspectRatio() {
        return container.renderView.getAspectRatio().ordinal();
    }

    public void setMediacodec(boolean mediacodec) {
        player.setMediacodec(mediacodec);
    }

    public void setTrack(int trackId) {
        player.setTrack(trackId);
    }

    public void setVideoTrack(int trackId) {
        player.setTrack(trackId);
    }

    public void setAudioTrack(int trackId) {
        player.setTrack(trackId);
    }

    public void setSubtitleTrack(int trackId) {
        player.setTrack(trackId);
    }

    public void setVideoIndex(int index) {
        player.setVideoIndex(index);
    }

    public void setAudioIndex(int index) {
        player.setAudioIndex(index);
    }

    public void setSubtitleIndex(int index) {
        player.setSubtitleIndex(index);
    }

    public List<ImTrackInfo> getAudioTracks() {
        return player.getAudioTracks();
    }

    public List<ImTrackInfo> getSubtitleTracks() {
        return player.getSubtitleTracks();
    }
}
