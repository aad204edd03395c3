package com.video.core.ui;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.video.bean.Item;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * Applies the option a filter row's selection moves to: the filter's category id changes and
 * the videos load again from the first page.
 */
public class FilterRowScrollListener extends OnChildViewHolderSelectedListener {
    public final MoreVideoActivity activity;

    public FilterRowScrollListener(MoreVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
        // The row travels as the grid's tag. An untagged grid, or a position outside the row's
        // options, is ignored.
        Item row = (Item) parent.getTag();
        if (row == null || position < 0 || row.options == null || position >= row.options.size()) return;
        Integer current = activity.filterSelections.get(row.key);
        // Selecting the stored option again reloads nothing. That is what happens when binding a
        // row sets its selection.
        if (current != null && current == position) return;
        activity.filterSelections.put(row.key, position);
        activity.cateIds.put(row.key, row.options.get(position).id);
        // Both maps are updated before the page resets to 1 and loadPage runs.
        activity.currentPage = 1;
        activity.loading = true;
        activity.loadPage();
    }
}
