package com.box.imtv.widgets.owen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list for the remote: its rows take the focus in turn as the D-pad moves.
 */
public class TvRecyclerView extends RecyclerView {

    public TvRecyclerView(Context context) {
        this(context, null);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A vertical linear layout is always set here, replacing any the layout attributes gave.
        setLayoutManager(new LinearLayoutManager(context));
        // The list takes the focus only when no row wants it, so the D-pad lands on the rows.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }
}
