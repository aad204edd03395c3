package com.video.core.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The gap under each type of the type list (phones, where the list has a plain layout).
 */
public class FilterTypeItemDecoration extends RecyclerView.ItemDecoration {
    public final int gap;

    public FilterTypeItemDecoration(MoreVideoActivity activity) {
        // The gap is read once here. Every item, the last included, gets it below and nothing on
        // the other sides.
        gap = activity.getResources().getDimensionPixelSize(R.dimen.px20);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, gap);
    }
}
