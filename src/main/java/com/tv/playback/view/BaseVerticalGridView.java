/*
 * A VerticalGridView with the three standard view constructors, so it can be inflated from XML,
 * plus a column-count setter.
 */
package com.tv.playback.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The guide's vertical lists.
 */
public class BaseVerticalGridView extends VerticalGridView {

    public BaseVerticalGridView(Context context) {
        super(context);
    }

    public BaseVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only forwards to setNumColumns under another name.
     */
    public void setColumnNumbers(int columns) {
        setNumColumns(columns);
    }
}
