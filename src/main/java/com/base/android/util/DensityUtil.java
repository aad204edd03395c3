package com.base.android.util;

import android.app.Activity;

/**
 * Whether a screen may start playing: only while it is in front and not closing.
 */
public class DensityUtil {
    /**
     * Losing focus to a dialog or another window also blocks playing.
     */
    public static boolean canPlay(Activity activity) {
        return !activity.isFinishing() && activity.hasWindowFocus();
    }
}
