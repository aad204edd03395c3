package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.VerticalGridView;

/**
 * A vertical grid that remembers whether the last key moved up or down, and that can go back to
 * its top, showing the tab row above it again.
 */
public class TvVerticalGridView extends VerticalGridView {
    private boolean pressUp;
    private boolean pressDown;
    private View tabView;
    private View group;

    public TvVerticalGridView(Context context) {
        this(context, null);
    }

    public TvVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabView(View tabView) {
        this.tabView = tabView;
    }

    public void setGroup(View group) {
        this.group = group;
    }

    public boolean isPressUp() {
        return pressUp;
    }

    public boolean isPressDown() {
        return pressDown;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events set the flags; any key other than up or down clears both, and
        // key-up leaves them.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            pressUp = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP;
            pressDown = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN;
        }
        return super.dispatchKeyEvent(event);
    }

    /** Scrolls to the first row and gives the focus back to the tabs. */
    public void backToTop() {
        // Goes to row 0 and shows the group before the tabs take the focus.
        scrollToPosition(0);
        setSelectedPosition(0);
        if (group != null) group.setVisibility(View.VISIBLE);
        if (tabView != null) tabView.requestFocus();
    }
}
