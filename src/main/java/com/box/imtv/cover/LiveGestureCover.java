/*
 * Covers the live picture with a bare View whose touches go through a GestureDetector to an
 * optional listener. Down, single tap, double tap, long press and scroll are passed on, and the
 * end of each touch (UP or CANCEL) is reported as onEndGesture. The layout listener is added once
 * the cover is attached to the window.
 */
package com.box.imtv.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import app.cover.LiveGestureLayoutListener;

/**
 * Turns touches on the live picture into the gestures of its listener.
 */
public class LiveGestureCover extends BaseCover {
    public int width;
    public int height;
    /**
     * May stay null; each callback checks it, and the touches are still consumed.
     */
    private OnTouchGestureListener listener;

    public LiveGestureCover(TvLiveActivity activity) {
        super(activity);
    }

    public void setOnTouchGestureListener(OnTouchGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateCoverView(Context context) {
        View view = new View(context);
        GestureDetector detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) listener.onDown(e);
                // Returning true makes the detector report ACTION_DOWN as handled, so the touch
                // listener returns true and the view keeps getting the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (listener != null) listener.onSingleTapConfirmed(e);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.onDoubleTap(e);
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener != null) listener.onScroll(e1, e2, distanceX, distanceY);
                return true;
            }
        });
        view.setOnTouchListener((v, event) -> {
            boolean handled = detector.onTouchEvent(event);
            // The masked action is used so the pointer index bits of multi-touch events don't hide
            // UP or CANCEL.
            int action = event.getActionMasked();
            if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && listener != null) {
                // Sent after the detector has seen the last event of the touch.
                listener.onEndGesture();
            }
            return handled;
        });
        return view;
    }

    @Override
    public void onCoverAttachedToWindow() {
        coverView.getViewTreeObserver().addOnGlobalLayoutListener(new LiveGestureLayoutListener(this));
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
