package com.box.imtv.presenter;

import android.view.View;

import androidx.leanback.widget.Presenter;

/**
 * Told of a click on a row's item.
 */
public interface ItemClickListener {
    /**
     * item and position come from the row that was clicked.
     */
    void onItemClick(View itemView, Presenter.ViewHolder viewHolder, Object item, int position);
}
