/*
 * Forwards focus changes of each bound view, together with its item, to an optional listener
 * through FocusForwarder.
 */
package com.box.imtv.presenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;

public class BasePresenter extends Presenter {

    public interface FocusChangeListener {
        void onFocusChanged(View card, boolean hasFocus, Object item);
    }

    /**
     * Null until setOnFocusChangeListener is called, and focus changes are dropped while it is
     * null.
     */
    public FocusChangeListener focusChangeListener;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // A fresh forwarder for each bind replaces the previous one on a recycled view, so the
        // listener receives the current item.
        viewHolder.view.setOnFocusChangeListener(new FocusForwarder(this, item));
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }

    public void setOnFocusChangeListener(FocusChangeListener listener) {
        this.focusChangeListener = listener;
    }
}
