/*
 * Finds the cancel, update and background update views in the UpdateDialog layout and gives each a
 * debouncing click listener that forwards to UpdateDialog.onClick. onClick then tells the buttons
 * apart by view ID. unbind removes the three listeners and releases the views, and a second unbind
 * throws.
 */
package com.box.imtv.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

public class UpdateDialog_ViewBinding implements Unbinder {
    public UpdateDialog target;
    public View backgroundUpdateView;
    public View updateView;
    public View cancelView;

    @UiThread
    public UpdateDialog_ViewBinding(final UpdateDialog target, View source) {
        this.target = target;
        // findRequiredView throws if the ID is missing, and the description names the method that
        // needed the view.
        View view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        this.cancelView = view;
        // DebouncingOnClickListener ignores a click that arrives before the previous one has been
        // handled, so a double tap calls onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.update, "method 'onClick'");
        this.updateView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.background_update, "method 'onClick'");
        this.backgroundUpdateView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {

            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        // Listeners are removed before the view fields are nulled, so the views no longer hold
        // references to the dialog.
        if (this.target != null) {
            this.target = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;
            this.updateView.setOnClickListener(null);
            this.updateView = null;
            this.backgroundUpdateView.setOnClickListener(null);
            this.backgroundUpdateView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
