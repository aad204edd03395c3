package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A scroll view whose interception of touches can be switched off, so that the views under it
 * (the video in full screen) take the gestures.
 */
public class MyNestedScrollView extends NestedScrollView {
    /**
     * True (the default) keeps normal scrolling; false hands every gesture to the children.
     */
    private boolean interceptTouchEvent = true;

    public MyNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnInterceptTouchEvent(boolean intercept) {
        interceptTouchEvent = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With interception off, super is never asked, so this view never takes a gesture from a
        // child.
        return interceptTouchEvent && super.onInterceptTouchEvent(ev);
    }
}
