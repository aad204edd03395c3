package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.garrarel.imlive.tw.R;

/**
 * A card that draws a focus frame over its image while it has the focus. It listens to its own
 * focus; a presenter that sets another focus listener calls onFocusChange itself.
 */
public class ImgConstraintLayout extends ConstraintLayout implements View.OnFocusChangeListener {
    public ImgConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaced if another focus listener is set; that listener must call onFocusChange itself.
        setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // A null foreground removes the frame.
        setForeground(hasFocus ? ContextCompat.getDrawable(getContext(), R.drawable.card_focus_frame) : null);
    }
}
