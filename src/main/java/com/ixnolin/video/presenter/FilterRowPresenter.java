/*
 * Builds each filter row from an Item: the name goes to a label, and the row's options go through
 * OptionPresenter into a fresh horizontal grid adapter. The shared scrollListener is attached to
 * each grid when it is created, and the grid's tag holds the bound Item so the listener can tell
 * which row an option selection belongs to.
 */
package com.ixnolin.video.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Item;
import com.video.core.ui.FilterRowScrollListener;

/**
 * One filter row of the filter dialog: its name and its options side by side. The row's grid
 * carries the row (its tag) and tells scrollListener which option is selected.
 */
public class FilterRowPresenter extends Presenter {
    /**
     * Must be set before rows are created: it is only attached in onCreateViewHolder, so assigning
     * it later leaves existing grids without it.
     */
    public FilterRowScrollListener scrollListener;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_row, parent, false));
        if (scrollListener != null) {
            holder.gridView.addOnChildViewHolderSelectedListener(scrollListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Anything other than an Item is skipped, leaving the holder's previous contents in place.
        if (!(item instanceof Item)) return;
        Item row = (Item) item;
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.nameView.setText(row.getName());
        // The tag is reset on every bind so it always matches the options shown.
        holder.gridView.setTag(row);
        // A new adapter per bind keeps a recycled grid from showing another row's options; a null
        // options list yields an empty grid.
        ArrayObjectAdapter options = new ArrayObjectAdapter(new OptionPresenter());
        if (row.options != null) options.addAll(0, row.options);
        holder.gridView.setAdapter(new ItemBridgeAdapter(options));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public final TextView nameView;
        public final HorizontalGridView gridView;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_filter_name);
            gridView = view.findViewById(R.id.hg_filter_options);
        }
    }

    /** One option of a filter row. */
    public static class OptionPresenter extends Presenter {
        @Override
        public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_option, parent, false));
        }

        @Override
        public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
            ((TextView) viewHolder.view).setText(((Item.Option) item).getName());
        }

        @Override
        public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        }
    }
}
