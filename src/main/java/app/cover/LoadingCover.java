/*
 * Shows a loading overlay while the player is preparing a source, seeking or buffering, and hides
 * it when rendering starts, buffering or seeking ends, playback stops, or any error arrives. While
 * the cover is attached to the window, a timer drives a SpeedMonitor task that is given this
 * cover's handler, and messages with code 101010 put a speed string into loadingText. Attaching
 * also matches the overlay to the player's current buffering state. onCreateCoverView must run
 * before messages arrive, and detaching cancels the timer created by the latest attach.
 */
package app.cover;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.garrarel.imlive.tw.R;

import app.ui.util.SpeedMonitor;
import app.ui.util.TrafficSample;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.PlayerStateGetter;

import java.util.Timer;

public class LoadingCover extends BaseCover {

    public SpeedMonitor speedMonitor;
    public Timer speedTimer;
    public TextView loadingText;

    public Context context;

    public LoadingCover(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getCoverLevel() {
        // This cover's level for the playerbase framework; SubtitleCover returns 0.
        return 10;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Every error event hides the overlay, whatever its code.
        applyVisibility(false);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Event codes not listed here leave the current visibility unchanged.
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_PROVIDER_DATA_ERROR:
            case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
            case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                applyVisibility(false);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PROVIDER_DATA_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO:
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
            case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                applyVisibility(true);
                break;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onCoverAttachedToWindow() {
        PlayerStateGetter stateGetter = getPlayerStateGetter();
        // A new monitor, timer and task are built on every attach, so repeated attach and detach
        // cycles never reuse a cancelled Timer.
        SpeedMonitor monitor = new SpeedMonitor(context, new TrafficSample(), handler);
        monitor.delayMs = 1000L;
        monitor.intervalMs = 1800L;
        speedMonitor = monitor;
        // Samples start after 1000 ms and repeat every 1800 ms, until the cover is detached.
        (speedTimer = new Timer()).schedule(monitor.task = new SpeedMonitor.SpeedTask(monitor.context, monitor.sample, monitor.handler, -101011010), monitor.delayMs, monitor.intervalMs);
        if (stateGetter != null) {
            int state = stateGetter.getState();
            // Only follow the buffering flag once the player is past idle/initialized and not ended, failed or stopped
            if (state != BaseInternalPlayer.STATE_END
                    && state != BaseInternalPlayer.STATE_ERROR
                    && state != BaseInternalPlayer.STATE_IDLE
                    && state != BaseInternalPlayer.STATE_INITIALIZED
                    && state != BaseInternalPlayer.STATE_STOPPED) {
                // Shows the overlay only while the player reports buffering, and hides it
                // otherwise.
                applyVisibility(stateGetter.isBuffering());
            }
        }
    }

    @Override
    public void onCoverDetachedToWindow() {
        // Relies on a prior attach, because speedTimer is only created in onCoverAttachedToWindow.
        speedTimer.cancel();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the cover, so
     * handleMessage runs on that thread.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message code 101010 updates the text. loadingText must already be set by
            // onCreateCoverView before any message arrives.
            if (msg.what == 101010) {
                // The payload must be a String; any other object fails this cast.
                String speed = (String) msg.obj;
                loadingText.setText(speed);
            }
        }
    };


    @Override
    public View onCreateCoverView(Context context) {
        View loadingView = View.inflate(context, R.layout.layout_loading_cover, null);

        loadingText = loadingView.findViewById(R.id.loading_text);

        return loadingView;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
     */
    public final void applyVisibility(boolean visibility) {
        int visibilityValue = visibility ? View.VISIBLE : View.GONE;
        coverView.setVisibility(visibilityValue);
    }
}
