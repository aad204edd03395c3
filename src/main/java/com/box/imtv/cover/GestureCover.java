package com.box.imtv.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import app.cover.GestureCoverLayoutListener;

/**
 * The layer that takes the touch gestures on the video and shows a seek being prepared: a seek
 * moves a target from the playing position (by a share of the duration or by milliseconds) and
 * is done when it ends.
 */
public class GestureCover extends BaseCover {
    /**
     * A seek is prepared by seekTo and carried out by onSeekEnd. Its target is clamped to the
     * programme, 0 to the duration.
     */
    public Context context;
    /** The screen's longer and shorter sides, filled after the first layout. */
    public int width;
    public int height;
    /** This cover's width. */
    public float viewWidth;
    public boolean gestureEnabled;
    public boolean fullScreen;
    /** The playing position (ms), from the player's timer and the seeks done here. */
    public int currentPosition;
    /** The duration in seconds. */
    public float duration;
    /** The target of the seek being prepared (ms). */
    public int seekPosition;
    public boolean seeking;
    public TextView mTvSeek;
    public OnTouchGestureListener touchGestureListener;

    public GestureCover(Context context) {
        super(context);
        this.context = context;
        mTvSeek = coverView.findViewById(R.id.cover_gesture_seek_text);
        // The layout listener fills width and height.
        coverView.getViewTreeObserver().addOnGlobalLayoutListener(new GestureCoverLayoutListener(this));
        // Updated on every layout change, so it follows rotation and resizing.
        coverView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> viewWidth = v.getWidth());
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Never null here, because the touch listener returns before feeding the detector
                // when no listener is set.
                touchGestureListener.onDown(e);
                // Returning true on down lets the detector go on to report taps, scrolls and long
                // presses for this gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                touchGestureListener.onSingleTapConfirmed(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchGestureListener.onDoubleTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                touchGestureListener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                touchGestureListener.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }
        });
        coverView.setOnTouchListener((v, event) -> {
            // Returning false lets touches fall through to the views below.
            if (!gestureEnabled || touchGestureListener == null) {
                return false;
            }
            detector.onTouchEvent(event);
            // UP or CANCEL ends the gesture, so a cancelled touch still closes what scrolling
            // started.
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                touchGestureListener.onEndGesture();
            }
            return true;
        });
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_playback_gesture, null);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE) {
            currentPosition = bundle.getInt(EventKey.INT_ARG1);
            // The player's duration is in ms, e.g. 5400000 becomes 5400.0 s.
            duration = bundle.getInt(EventKey.INT_ARG2) / 1000f;
        } else if (eventCode == OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET) {
            // A new source starts from 0 and drops any seek still being prepared.
            currentPosition = 0;
            seeking = false;
            mTvSeek.setVisibility(View.GONE);
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    public void setOnTouchGestureListener(OnTouchGestureListener listener) {
        touchGestureListener = listener;
    }

    /** Moves the target to the playing position plus this share of the duration. */
    public void updateSeek(float percent) {
        // e.g. percent 0.1 over a 3600 s duration moves 360000 ms forward. A negative share moves
        // back.
        seekTo((int) (percent * duration * 1000));
    }

    public void showSeekProgress(float percent) {
        updateSeek(percent);
    }

    /** Moves the target to the playing position plus offset (ms), within the programme. */
    public void seekTo(int offset) {
        // Before the first timer update the duration is 0, so the target can only be 0.
        int max = (int) (duration * 1000);
        // e.g. position 3500000 plus 360000 with max 3600000 gives 3600000. Anything below 0 gives
        // 0.
        seekPosition = Math.max(0, Math.min(currentPosition + offset, max));
        seeking = true;
        mTvSeek.setText(ControllerCover.formatTime(seekPosition) + " / " + ControllerCover.formatTime(max));
        mTvSeek.setVisibility(View.VISIBLE);
    }

    /** Seeks the player to the target, if a seek is being prepared. */
    public void onSeekEnd() {
        // Without this, every gesture end (a plain tap too) would seek.
        if (!seeking) {
            return;
        }
        seeking = false;
        mTvSeek.setVisibility(View.GONE);
        // Set now so a following seek starts from the target before the timer reports again.
        currentPosition = seekPosition;
        // The player the cover is bound to is its state getter.
        ((AVPlayer) getPlayerStateGetter()).seekTo(seekPosition);
    }

    public void commitSeek() {
        onSeekEnd();
    }

    public void endSeek() {
        onSeekEnd();
    }
}
