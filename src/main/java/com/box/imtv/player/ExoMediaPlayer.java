/*
 * Drives an ExoPlayer instance through the player library's state machine. setDataSource stops
 * playback, clears the flags and track lists, and loads a new media source. start either plays an
 * already prepared stream or calls prepare and leaves the real start to the listener. The listener
 * turns ExoPlayer's READY, BUFFERING and ENDED states into prepared, buffering and complete
 * events. Four flags (prepared, buffering, seeking and startOnPrepared) plus startPosition carry
 * state between the public calls and those callbacks. Every path that stops, resets or fails
 * clears the flags so that no event from earlier media fires for new media.
 */
package com.box.imtv.player;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionOverride;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.kk.taurus.playerbase.event.OnPlayerEventListener.*;

/**
 * The decoder plan that plays through ExoPlayer. The source's data (or its Uri) is opened with
 * its extra request headers; ExoPlayer's states, video size, first frame, errors, tracks and cues
 * become the player library's events. A track's id is its place in the list of the stream's
 * tracks and is selected through a track selection override.
 */
public class ExoMediaPlayer extends BaseInternalPlayer {
    /**
     * The single ExoPlayer, built in the constructor and released in destroy.
     */
    private final ExoPlayer player;
    /** The group and the index in it of each track id. */
    private final List<Tracks.Group> trackGroups = new ArrayList<>();
    /**
     * Parallel to trackGroups: entry n is the track's index inside trackGroups.get(n), so track id
     * n names both.
     */
    private final List<Integer> trackIndexes = new ArrayList<>();
    /** What the reported track lists were made of, so that a selection change is not reported. */
    private String tracksKey = "";
    /**
     * Set by the first READY after a prepare and cleared by stop, reset, failure and a new data
     * source. While it is false, seeks are stored instead of sent.
     */
    private boolean prepared;
    /**
     * True between a buffering-start event and the matching buffering-end event.
     */
    private boolean buffering;
    /**
     * Set by a seek on a prepared player, so the buffering that follows is not reported as
     * buffering start, and cleared when seek complete is sent.
     */
    private boolean seeking;
    /**
     * Asks the listener to begin playback once the stream becomes READY.
     */
    private boolean startOnPrepared;
    /**
     * Position in milliseconds to seek to on prepare. The listener uses it only when it is above
     * 0.
     */
    private int startPosition;

    public ExoMediaPlayer(Context context) {
        super(context);
        // The listener is attached once here and removed only in destroy.
        player = new ExoPlayer.Builder(context).build();
        player.addListener(listener);
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // Playback is stopped and play-when-ready turned off so the next stream waits for start.
        player.stop();
        player.setPlayWhenReady(false);
        prepared = buffering = seeking = startOnPrepared = false;
        // Resetting the key makes the new stream's tracks get reported even when they match the
        // old stream's.
        tracksKey = "";
        trackGroups.clear();
        trackIndexes.clear();
        // Uses the data string when it is non-empty or when there is no Uri, and otherwise the Uri
        // text.
        String url = !TextUtils.isEmpty(dataSource.getData()) || dataSource.getUri() == null
                ? dataSource.getData() : dataSource.getUri().toString();
        // A copy, so removing User-Agent below does not change the data source's own extras.
        Map<String, String> headers = new HashMap<>();
        if (dataSource.getExtra() != null) headers.putAll(dataSource.getExtra());
        // Cross-protocol redirects let a request move between http and https.
        DefaultHttpDataSource.Factory http = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);
        // The User-Agent header is taken out of the map and set through setUserAgent. The check is
        // case-sensitive, so only the exact key "User-Agent" is moved this way.
        String userAgent = headers.remove("User-Agent");
        if (userAgent != null) http.setUserAgent(userAgent);
        http.setDefaultRequestProperties(headers);
        try {
            // Any RuntimeException from building the source ends in the error state instead of
            // reaching the caller.
            player.setMediaSource(new DefaultMediaSourceFactory(new DefaultDataSource.Factory(context, http))
                    .createMediaSource(MediaItem.fromUri(url)));
        } catch (RuntimeException e) {
            // No media source module for this kind of stream, or no address.
            player.clearMediaItems();
            // 0 stands for the ExoPlayer error code, since this failure does not come from
            // ExoPlayer.
            fail(OnErrorEventListener.ERROR_EVENT_COMMON, 0, String.valueOf(e.getMessage()));
            return;
        }
        // Only a source that loaded reaches INITIALIZED, which start needs before it will prepare.
        updateState(STATE_INITIALIZED);
        submitPlayerEvent(PLAYER_EVENT_ON_DATA_SOURCE_SET, null);
    }

    @Override
    public void start(int msc) {
        int state = getState();
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_PLAYBACK_COMPLETE) {
            // From PLAYBACK_COMPLETE, start(0) still seeks to 0 so the stream plays again from the
            // beginning. From PREPARED or PAUSED, a 0 keeps the current position.
            if (msc > 0 || state == STATE_PLAYBACK_COMPLETE) seekTo(msc);
            play();
        } else if ((state == STATE_INITIALIZED || state == STATE_STOPPED || state == STATE_ERROR)
                && player.getMediaItemCount() > 0) {
            // For example, start(5000) after stop() stores 5000. On READY the listener seeks to
            // 5000 and then plays. In other states, such as STARTED or IDLE, start does nothing.
            startPosition = msc;
            startOnPrepared = true;
            player.prepare();
        }
    }

    /**
     * Shared by start and by the listener's deferred start.
     */
    private void play() {
        player.play();
        updateState(STATE_STARTED);
        submitPlayerEvent(PLAYER_EVENT_ON_START, null);
    }

    @Override
    public void pause() {
        // Only a started player can pause. From any other state the call is ignored and no event
        // is sent.
        if (getState() != STATE_STARTED) return;
        player.pause();
        updateState(STATE_PAUSED);
        submitPlayerEvent(PLAYER_EVENT_ON_PAUSE, null);
    }

    @Override
    public void resume() {
        // Resumes only from PAUSED, which is also what makes it differ from start.
        if (getState() != STATE_PAUSED) return;
        player.play();
        updateState(STATE_STARTED);
        submitPlayerEvent(PLAYER_EVENT_ON_RESUME, null);
    }

    @Override
    public void seekTo(int msc) {
        // Before prepare a seek just stores its target, and the first READY applies it.
        if (!prepared) {
            startPosition = msc;
            return;
        }
        // Set before the seek so the BUFFERING callback it causes does not count as buffering
        // start.
        seeking = true;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, msc);
        submitPlayerEvent(PLAYER_EVENT_ON_SEEK_TO, bundle);
        player.seekTo(msc);
    }

    @Override
    public void stop() {
        player.stop();
        // The media item stays in place, so a later start can prepare the same stream again.
        prepared = buffering = seeking = startOnPrepared = false;
        updateState(STATE_STOPPED);
        submitPlayerEvent(PLAYER_EVENT_ON_STOP, null);
    }

    @Override
    public void reset() {
        player.stop();
        // Removing the media item means start has nothing to prepare until setDataSource is called
        // again.
        player.clearMediaItems();
        prepared = buffering = seeking = startOnPrepared = false;
        updateState(STATE_IDLE);
        submitPlayerEvent(PLAYER_EVENT_ON_RESET, null);
    }

    @Override
    public void destroy() {
        // The listener is removed before release so no callback runs on a released player.
        player.removeListener(listener);
        player.release();
        updateState(STATE_END);
        submitPlayerEvent(PLAYER_EVENT_ON_DESTROY, null);
    }

    @Override
    public int getCurrentPosition() {
        return (int) player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        long duration = player.getDuration();
        // TIME_UNSET, meaning the duration is not yet known, becomes 0.
        return duration == C.TIME_UNSET ? 0 : (int) duration;
    }

    @Override
    public boolean setSpeed(float speed) {
        // The one-argument PlaybackParameters keeps normal pitch. The method reports success
        // without checking the speed.
        player.setPlaybackParameters(new PlaybackParameters(speed));
        return true;
    }

    @Override
    public void setSurface(Surface surface) {
        player.setVideoSurface(surface);
    }

    @Override
    public void selectTrack(int trackId) {
        // Ids outside the lists built by updateTracks are ignored, including every id before the
        // first tracks arrive.
        if (trackId < 0 || trackId >= trackGroups.size()) return;
        Tracks.Group group = trackGroups.get(trackId);
        // The override replaces any earlier one for the same track type, and the type is enabled
        // again in case it had been turned off. For example, with ids 0 = 1080P video, 1 = English
        // audio and 2 = French audio, selectTrack(2) overrides audio with the French group's
        // track.
        player.setTrackSelectionParameters(player.getTrackSelectionParameters().buildUpon()
                .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), trackIndexes.get(trackId)))
                .setTrackTypeDisabled(group.getType(), false)
                .build());
    }

    private void fail(int errorCode, int exoCode, String message) {
        // Clears the flags so that a later prepare begins as it would for fresh media.
        prepared = buffering = seeking = startOnPrepared = false;
        updateState(STATE_ERROR);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, exoCode);
        bundle.putString(EventKey.STRING_DATA, message);
        submitErrorEvent(errorCode, bundle);
    }

    /**
     * Rebuilds the id lists each time tracks change. Ids are assigned in group order across video,
     * audio and text, so the video, audio and subtitle lists do not each start at 0.
     */
    private void updateTracks(Tracks tracks) {
        ArrayList<ImTrackInfo> video = new ArrayList<>();
        ArrayList<ImTrackInfo> audio = new ArrayList<>();
        ArrayList<ImTrackInfo> subtitle = new ArrayList<>();
        trackGroups.clear();
        trackIndexes.clear();
        StringBuilder key = new StringBuilder();
        for (Tracks.Group group : tracks.getGroups()) {
            int type = group.getType();
            List<ImTrackInfo> list = type == C.TRACK_TYPE_VIDEO ? video
                    : type == C.TRACK_TYPE_AUDIO ? audio : type == C.TRACK_TYPE_TEXT ? subtitle : null;
            // Groups that are not video, audio or text get no id.
            if (list == null) continue;
            for (int i = 0; i < group.length; i++) {
                // Unsupported tracks are skipped and take no id.
                if (!group.isTrackSupported(i)) continue;
                Format format = group.getTrackFormat(i);
                int trackType = list == video ? ImTrackInfo.TRACK_TYPE_VIDEO
                        : list == audio ? ImTrackInfo.TRACK_TYPE_AUDIO : ImTrackInfo.TRACK_TYPE_SUBTITLE;
                // The id is the list size before this track is added. The name's fallback position
                // counts only this type's list. Height is kept only for video.
                ImTrackInfo info = new ImTrackInfo(trackGroups.size(), trackType, trackName(format, list == video, list.size()),
                        list == video ? Math.max(format.height, 0) : 0);
                trackGroups.add(group);
                trackIndexes.add(i);
                list.add(info);
                key.append(trackType).append(info.getName()).append(';');
            }
        }
        // A key built from each track's type and name changes only when the set of tracks changes.
        // A callback caused only by a selection change therefore sends nothing.
        if (!key.toString().equals(tracksKey)) {
            tracksKey = key.toString();
            submitTracks(video, audio, subtitle);
        }
    }

    private static String trackName(Format format, boolean video, int position) {
        // Order of preference: the label, then height for video (720 gives "720P"), then the
        // language name for audio and text when the language is not "und", then the 1-based
        // position in its list.
        if (!TextUtils.isEmpty(format.label)) return format.label;
        if (video && format.height > 0) return format.height + "P";
        if (!video && !TextUtils.isEmpty(format.language) && !C.LANGUAGE_UNDETERMINED.equals(format.language)) {
            return Locale.forLanguageTag(format.language).getDisplayName();
        }
        // position is the list size before adding, so the third unnamed audio track is named "3".
        return String.valueOf(position + 1);
    }

    private final Player.Listener listener = new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(int playbackState) {
            if (playbackState == Player.STATE_READY) {
                // The first READY after a prepare applies the stored seek and then starts play.
                // Seeking first makes playback begin at the stored position.
                if (!prepared) {
                    prepared = true;
                    updateState(STATE_PREPARED);
                    submitPlayerEvent(PLAYER_EVENT_ON_PREPARED, null);
                    if (startPosition > 0) seekTo(startPosition);
                    startPosition = 0;
                    if (startOnPrepared) {
                        startOnPrepared = false;
                        play();
                    }
                } else if (buffering) {
                    buffering = false;
                    submitPlayerEvent(PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                // Checks the player's live state, not the callback argument, so seek complete is
                // sent only while the player is still READY, even after a seek issued just above.
                if (seeking && player.getPlaybackState() == Player.STATE_READY) {
                    seeking = false;
                    submitPlayerEvent(PLAYER_EVENT_ON_SEEK_COMPLETE, null);
                }
            } else if (playbackState == Player.STATE_BUFFERING) {
                // Buffering before prepare or during a seek is not reported.
                if (prepared && !buffering && !seeking) {
                    buffering = true;
                    submitPlayerEvent(PLAYER_EVENT_ON_BUFFERING_START, null);
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // prepared stays true, so start from this state seeks to 0 without preparing
                // again.
                buffering = seeking = false;
                updateState(STATE_PLAYBACK_COMPLETE);
                submitPlayerEvent(PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            submitPlayerEvent(PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_ARG1, videoSize.width);
            bundle.putInt(EventKey.INT_ARG2, videoSize.height);
            submitPlayerEvent(PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE, bundle);
        }

        @Override
        public void onPlayerError(PlaybackException error) {
            // Codes from ERROR_CODE_IO_UNSPECIFIED up to, but not including,
            // ERROR_CODE_PARSING_CONTAINER_MALFORMED form the input/output group and are sent as
            // IO errors. All others are sent as common errors.
            boolean io = error.errorCode >= PlaybackException.ERROR_CODE_IO_UNSPECIFIED
                    && error.errorCode < PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED;
            fail(io ? OnErrorEventListener.ERROR_EVENT_IO : OnErrorEventListener.ERROR_EVENT_COMMON,
                    error.errorCode, error.getMessage());
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            updateTracks(tracks);
        }

        @Override
        public void onCues(CueGroup cueGroup) {
            // The current cues are passed on as a whole, so an empty list means no text is shown.
            submitTimedText(cueGroup.cues);
        }
    };
}
