/*
 * Maps touch gestures on the catch-up video onto the activity's player and its two covers. Taps
 * toggle the controller and horizontal drags seek, but only while the programme list is hidden. A
 * double tap always toggles play and pause, showing the controller when it pauses and hiding it
 * when it resumes. The activity's scrollOffset, shared with seekBy, is what onEndGesture checks to
 * decide whether a drag seek has to be finished.
 */
package support.tv.playback.ui;

import android.view.MotionEvent;

import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.tv.playback.ui.TVPlayBackActivity;

/**
 * Touch on the catch-up video: a tap shows or hides the controller, a double tap pauses or
 * resumes, a horizontal drag seeks when the finger lifts.
 */
public class PlaybackGestureListener implements OnTouchGestureListener {
    public final TVPlayBackActivity activity;

    public PlaybackGestureListener(TVPlayBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        // While the programme list is up, a tap leaves the controller as it is.
        if (!activity.isListVisible()) {
            activity.controllerCover.setControllerShowing(!activity.controllerCover.isControllerShowing());
        }
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onDoubleTap(MotionEvent event) {
        if (activity.mPlayer.isPlaying()) {
            activity.mPlayer.pause();
            // The controller stays visible while paused and is hidden again on resume, so the
            // picture is unobstructed during playback.
            activity.controllerCover.setControllerShowing(true);
        } else {
            activity.mPlayer.resume();
            activity.controllerCover.setControllerShowing(false);
        }
    }

    @Override
    public void onDown(MotionEvent event) {
    }

    @Override
    public void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
        if (!activity.isListVisible()) {
            // distanceX is the old finger position minus the new one, so negating it makes a
            // rightward drag positive. For example, a finger moving 30 px to the right gives
            // distanceX -30 and seekBy(30).
            activity.seekBy(-distanceX);
        }
    }

    @Override
    public void onEndGesture() {
        // A tap or double tap with no drag leaves the offset at zero, so the covers are not told
        // to end a seek that never started. The offset is reset before the covers are notified.
        if (activity.scrollOffset != 0) {
            activity.scrollOffset = 0;
            activity.controllerCover.onSeekEnd();
            activity.gestureCover.onSeekEnd();
        }
    }
}
