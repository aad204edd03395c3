/*
 * Drives the more-videos type list. Each bound row is activated when its adapter position equals
 * the stored "type" selection. A click on a different row hands the new position to
 * TypeListCallback.selectType.
 */
package com.video.core.ui;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The type list: the selected type is marked, a click on another selects it.
 */
public class FilterTypeAdapter extends ItemBridgeAdapter {
    public final MoreVideoActivity activity;

    public FilterTypeAdapter(MoreVideoActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        Integer selected = activity.filterSelections.get("type");
        // Set both ways on every bind, because a recycled row could still be activated from the
        // type it showed before.
        viewHolder.itemView.setActivated(selected != null && selected == viewHolder.getAdapterPosition());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so it stays correct after items move; a
                // value of -1 means the view has no adapter position, and the click is dropped.
                int position = viewHolder.getAdapterPosition();
                Integer current = activity.filterSelections.get("type");
                // Clicking the type that is already selected does not call selectType again.
                if (position >= 0 && (current == null || current != position)) {
                    TypeListCallback.selectType(activity, position);
                }
            }
        });
    }
}
