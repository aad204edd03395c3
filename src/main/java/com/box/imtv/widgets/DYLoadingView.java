package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinner shown while a page of videos loads.
 */
public class DYLoadingView extends ProgressBar {
    public DYLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Spins with no progress value.
        setIndeterminate(true);
    }
}
