/*
 * One-shot layout listener that stores the screen's larger dimension as the cover's width and its
 * smaller dimension as its height, so landscape sizes are kept whatever the current orientation.
 */
package app.cover;

import android.view.ViewTreeObserver;

import com.box.imtv.cover.GestureCover;

import app.ui.util.ScreenUtil;

public class GestureCoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final GestureCover cover;

    public GestureCoverLayoutListener(GestureCover cover) {
        this.cover = cover;
    }

    @Override
    public void onGlobalLayout() {
        cover.width = ScreenUtil.getMaxScreenSize(cover.context);
        cover.height = ScreenUtil.getMinScreenSize(cover.context);
        // Unregistering here means later layout passes do not recompute the sizes.
        cover.coverView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
