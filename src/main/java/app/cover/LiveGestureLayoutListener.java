/*
 * One-shot layout listener that copies the cover view's laid-out width and height into the cover
 * after the first layout pass, then unregisters itself so later passes leave them alone.
 */
package app.cover;

import android.view.ViewTreeObserver;

import com.box.imtv.cover.LiveGestureCover;

public class LiveGestureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final LiveGestureCover cover;

    public LiveGestureLayoutListener(LiveGestureCover cover) {
        this.cover = cover;
    }

    @Override
    public void onGlobalLayout() {
        cover.width = cover.coverView.getWidth();
        cover.height = cover.coverView.getHeight();
        cover.coverView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
