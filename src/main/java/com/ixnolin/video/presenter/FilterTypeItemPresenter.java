/*
 * Inflates a type cell whose root is a TextView and writes the list name of a bound VideoType into
 * it.
 */
package com.ixnolin.video.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.VideoType;

/**
 * One video type in the more-videos screen's type list.
 */
public class FilterTypeItemPresenter extends Presenter {
    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter_type, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // Items of any other type are ignored, so a recycled cell keeps the text it had before.
        if (item instanceof VideoType) {
            ((TextView) viewHolder.view).setText(((VideoType) item).getList_name());
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
