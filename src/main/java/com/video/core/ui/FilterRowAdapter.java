/*
 * When a filter row is bound, looks up the option index stored for the row's key in the activity's
 * filterSelections and moves the row's inner grid to that position.
 */
package com.video.core.ui;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.ixnolin.video.bean.Item;
import com.ixnolin.video.presenter.FilterRowPresenter;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The filter dialog's rows: each row shows its chosen option selected.
 */
public class FilterRowAdapter extends ItemBridgeAdapter {
    public final MoreVideoActivity activity;

    public FilterRowAdapter(MoreVideoActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(ViewHolder viewHolder) {
        // Assumes every item is an Item and every row view holder is a
        // FilterRowPresenter.ViewHolder; otherwise the casts throw ClassCastException.
        Item row = (Item) viewHolder.getItem();
        // A row with no stored selection shows its first option, position 0.
        Integer selected = activity.filterSelections.get(row.key);
        ((FilterRowPresenter.ViewHolder) viewHolder.getViewHolder()).gridView.setSelectedPosition(selected != null ? selected : 0);
    }
}
