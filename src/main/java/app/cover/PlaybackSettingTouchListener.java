/*
 * Closes a PlaybackSettingCover's panel when a touch is released in the right quarter of the
 * screen, and passes every other touch on unhandled. On a screen 1920 pixels wide the threshold is
 * 1920 * 3 / 4 = 1440, with the multiplication done before the integer division.
 */
package app.cover;

import android.view.MotionEvent;
import android.view.View;

import com.box.imtv.cover.PlaybackSettingCover;

import app.ui.util.ScreenUtil;

public class PlaybackSettingTouchListener implements View.OnTouchListener {
    public final PlaybackSettingCover cover;

    public PlaybackSettingTouchListener(PlaybackSettingCover cover) {
        this.cover = cover;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A tap released on the rightmost quarter of the screen closes the panel
        if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= ScreenUtil.getScreenWidth(cover.context) * 3 / 4) {
            cover.setSettingVisible(false);
            return true;
        }
        // Returning false leaves DOWN, MOVE and other events to the view's normal handling.
        return false;
    }
}
