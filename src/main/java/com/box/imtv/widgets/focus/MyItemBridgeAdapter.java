/*
 * Gives each bound row one click handler that passes the click on to up to three listeners, each
 * supplied by a getter a subclass can override. The base getters return null, so without a
 * subclass a click does nothing.
 */
package com.box.imtv.widgets.focus;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.box.imtv.presenter.ItemClickListener;

/**
 * An ItemBridgeAdapter whose rows report clicks to the listener a subclass gives through
 * createClickListener, getItemClickListener or getOnItemViewClickedListener.
 */
public class MyItemBridgeAdapter extends ItemBridgeAdapter {

    public MyItemBridgeAdapter(ObjectAdapter adapter) {
        super(adapter);
    }

    public OnItemClickListener createClickListener() {
        return null;
    }

    public ItemClickListener getItemClickListener() {
        return null;
    }

    public OnItemViewClickedListener getOnItemViewClickedListener() {
        return null;
    }

    @Override
    protected void onBind(ViewHolder viewHolder) {
        // Set on every bind, so it replaces any earlier click listener on the reused item view.
        viewHolder.itemView.setOnClickListener(view -> {
            // Read when the click happens, not when the row is bound. RecyclerView returns
            // NO_POSITION (-1) when the row is no longer in the adapter.
            int position = viewHolder.getAdapterPosition();
            Object item = viewHolder.getItem();
            // The getters are asked on each click, so a subclass may change what they return.
            // Every non-null listener runs, in this order.
            OnItemClickListener clickListener = createClickListener();
            if (clickListener != null) clickListener.onItemClick(view, viewHolder.getViewHolder(), item, position);
            ItemClickListener itemClickListener = getItemClickListener();
            if (itemClickListener != null) itemClickListener.onItemClick(view, viewHolder.getViewHolder(), item, position);
            OnItemViewClickedListener viewClickedListener = getOnItemViewClickedListener();
            if (viewClickedListener != null) viewClickedListener.onItemViewClicked(view, viewHolder.getViewHolder(), item, position);
        });
    }

    public interface OnItemClickListener {
        void onItemClick(View itemView, Presenter.ViewHolder viewHolder, Object item, int position);
    }

    public interface OnItemViewClickedListener {
        void onItemViewClicked(View view, Presenter.ViewHolder viewHolder, Object item, int position);
    }
}
