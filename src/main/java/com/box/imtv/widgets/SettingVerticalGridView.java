package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.VerticalGridView;

/**
 * The list of setting rows of the player's settings cover.
 */
public class SettingVerticalGridView extends VerticalGridView {

    /**
     * Adds nothing to VerticalGridView; layouts name it as its own type.
     */
    public SettingVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
