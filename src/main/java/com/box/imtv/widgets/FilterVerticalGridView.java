package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The filter rows of the more-videos screen's filter dialog.
 */
public class FilterVerticalGridView extends MoreVerticalGridView {
    public FilterVerticalGridView(Context context, AttributeSet attrs) {
        // Keeps the page loading and the up/down key tracking unchanged.
        super(context, attrs);
    }
}
