/*
 * A leanback vertical grid whose setColumnNumbers passes the count straight to setNumColumns
 * without keeping it, unlike MoreVerticalGridView.
 */
package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The vertical list of the live screen's panels.
 */
public class ChannelVerticalGridView extends VerticalGridView {

    public ChannelVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColumnNumbers(int columns) {
        setNumColumns(columns);
    }
}
