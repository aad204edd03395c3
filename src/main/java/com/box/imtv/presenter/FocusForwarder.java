/*
 * Focus listener tied to one presenter and one item. It reads the presenter's listener at each
 * focus change, so a listener set after binding still receives events.
 */
package com.box.imtv.presenter;

import android.view.View;

public class FocusForwarder implements View.OnFocusChangeListener {

    public final BasePresenter presenter;
    public final Object item;

    public FocusForwarder(BasePresenter presenter, Object item) {
        this.presenter = presenter;
        this.item = item;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (presenter.focusChangeListener != null) {
            presenter.focusChangeListener.onFocusChanged(v, hasFocus, item);
        }
    }
}
