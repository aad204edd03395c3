/*
 * Makes a constraint layout a focus target. It animates its scale to 110% when it gains the focus
 * and back to 100% when it loses it.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A focusable layout that grows a little while it has the focus.
 */
public class ScaleConstraintLayout extends ConstraintLayout {

    public ScaleConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Together these let the D-pad focus the layout and the OK key click it.
        setFocusable(true);
        setClickable(true);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scale = gainFocus ? 1.1f : 1f;
        animate().scaleX(scale).scaleY(scale).setDuration(150).start();
    }
}
