package com.core.app.widget.focus;

import android.view.View;

/**
 * Zooms a card in while it has the focus.
 */
public class FocusAnimator {
    public static void animateFocus(View view, boolean hasFocus) {
        // 10% larger while focused, back to normal size in 150 ms.
        float scale = hasFocus ? 1.1f : 1.0f;
        view.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
