package com.box.imtv.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The video grid of a category page; its listeners need not load further pages.
 */
public class VideoVerticalGridView extends MoreVerticalGridView {

    public interface OnLoadMoreListener extends MoreVerticalGridView.OnLoadMoreListener {
        /**
         * Empty by default, so a listener for this grid need not implement loadNextPage.
         */
        @Override
        default void loadNextPage() {
        }
    }

    public VideoVerticalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
