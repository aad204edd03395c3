/*
 * Adds a click listener to each card view after the base binding has run.
 */
package com.box.imtv.presenter;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.main.ui.model.CollectionItemModel;

public abstract class BaseCardPresenter<VB extends ViewDataBinding, IT> extends BaseBindingPresenter<VB, IT> {
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        // Each bind sets a new listener that replaces the one from any earlier bind of a recycled
        // view, so the listener sees the current item.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item instanceof CollectionItemModel) {
                    CollectionItemModel itemModel = (CollectionItemModel) item;
                }
            }
        });
    }
}
