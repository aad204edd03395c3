/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the touch
 * gestures a gesture cover reports on the video.
 */
package com.kk.taurus.playerbase.touch;

import android.view.MotionEvent;

public interface OnTouchGestureListener {
    void onSingleTapConfirmed(MotionEvent event);

    void onLongPress(MotionEvent event);

    void onDoubleTap(MotionEvent event);

    void onDown(MotionEvent event);

    void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY);

    /** The finger was lifted after a gesture. */
    void onEndGesture();
}
