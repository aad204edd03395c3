/*
 * Binds the LoginDialog loading image from the given view and clears it again on unbind. unbind
 * may be called only once.
 */
package com.box.imtv.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

public class LoginDialog_ViewBinding implements Unbinder {
    public LoginDialog target;

    @UiThread
    public LoginDialog_ViewBinding(LoginDialog target, View source) {
        this.target = target;
        // Throws if the layout has no view with this ID or if that view is not an ImageView.
        target.logging_loading_image = Utils.findRequiredViewAsType(source, R.id.logging_loading_image, "field 'logging_loading_image'", ImageView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        LoginDialog target = this.target;
        if (target != null) {
            this.target = null;
            target.logging_loading_image = null;
            return;
        }
        // A second unbind reaches here because target was set to null by the first one.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
