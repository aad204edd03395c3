/*
 * Presents a fixed footer row. Every holder inflates the same footer layout and binding does
 * nothing, so the item's content never changes the view.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;

public class ViewGridContentPresenter extends Presenter {

    public Context context;
    public static class ViewHolder extends Presenter.ViewHolder {

        public ViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The context comes from the first parent and is reused for later holders.
        if (context == null) {
            context = parent.getContext();
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_type_footer_layout, parent, false);
        return new ViewHolder(view);
    }

    /**
     * The item is ignored, and the layout is shown as inflated.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {

    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
