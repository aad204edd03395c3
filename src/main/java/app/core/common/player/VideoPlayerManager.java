package app.core.common.player;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import com.box.imtv.App;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.assist.RelationAssist;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's shared player manager: it keeps the player settings the screens share and one player
 * with its covers (playerAssist) that moves from screen to screen, so a video goes on playing
 * from the movie detail's preview to the full-screen player. The player's events go to the
 * listeners added here; the covers' pause and resume requests are carried out.
 */
public class VideoPlayerManager {
    /**
     * Created lazily by getInstance without a lock, so first use must come from one thread.
     */
    public static VideoPlayerManager instance;

    public final Settings settings = new Settings();
    public final RelationAssist playerAssist;
    public final List<OnPlayerEventListener> playerEventListeners = new ArrayList<>();
    public final List<OnErrorEventListener> errorEventListeners = new ArrayList<>();
    public final List<OnReceiverEventListener> receiverEventListeners = new ArrayList<>();

    public static VideoPlayerManager getInstance() {
        if (instance == null) {
            // Built on App.instance, not a screen's context, so the player is not tied to one
            // screen's lifetime.
            instance = new VideoPlayerManager(App.instance);
        }
        return instance;
    }

    private VideoPlayerManager(Context context) {
        playerAssist = new RelationAssist(context);
        // The player's own covers until a screen sets its own.
        playerAssist.receiverGroup = PlayerManagerProvider.getInstance().createCovers(context);
        // The player's events are fanned out to the listener lists.
        playerAssist.setOnPlayerEventListener(this::onPlayerEvent);
        playerAssist.setOnErrorEventListener(this::onErrorEvent);
        playerAssist.container.setOnReceiverEventListener(this::onReceiverEvent);
    }

    private void onPlayerEvent(int eventCode, Bundle bundle) {
        // Iterates over a copy, so a listener may add or remove listeners during the callback
        // without a ConcurrentModificationException.
        for (OnPlayerEventListener listener : new ArrayList<>(playerEventListeners)) {
            listener.onPlayerEvent(eventCode, bundle);
        }
    }

    private void onErrorEvent(int eventCode, Bundle bundle) {
        for (OnErrorEventListener listener : new ArrayList<>(errorEventListeners)) {
            listener.onErrorEvent(eventCode, bundle);
        }
    }

    private void onReceiverEvent(int eventCode, Bundle bundle) {
        // The covers' pause and resume requests are carried out before the listeners are told of
        // the event.
        if (eventCode == OnVideoViewEventHandler.CODE_REQUEST_PAUSE) {
            playerAssist.player.pause();
        } else if (eventCode == OnVideoViewEventHandler.CODE_REQUEST_RESUME) {
            playerAssist.player.resume();
        }
        for (OnReceiverEventListener listener : new ArrayList<>(receiverEventListeners)) {
            listener.onReceiverEvent(eventCode, bundle);
        }
    }

    public void addOnPlayerEventListener(OnPlayerEventListener listener) {
        // Duplicates are skipped, so a screen that adds itself twice still gets each event once.
        if (!playerEventListeners.contains(listener)) {
            playerEventListeners.add(listener);
        }
    }

    /**
     * Shows the player (with its covers) in parent; with a source, plays it there from the
     * source's start position.
     */
    public void attach(ViewGroup parent, DataSource dataSource) {
        // Moves the shared container into parent. With a null source the current playback goes on,
        // as when the preview moves to full screen.
        playerAssist.attachContainer(parent);
        if (dataSource != null) {
            playerAssist.setDataSource(dataSource);
            playerAssist.play();
        }
    }

    /** The shared player settings. */
    public static class Settings {
        /**
         * By default the video fills its parent.
         */
        public AspectRatio aspectRatio = AspectRatio.AspectRatio_MATCH_PARENT;

        public void setAspectRatio(AspectRatio aspectRatio) {
            this.aspectRatio = aspectRatio;
        }

        /** The ratio's position in the settings menu (AspectRatio's order). */
        public int getAspectRatioIndex() {
            // Tied to AspectRatio's declaration order: the first constant is index 0, and
            // reordering the enum shifts the menu positions.
            return aspectRatio.ordinal();
        }
    }
}
