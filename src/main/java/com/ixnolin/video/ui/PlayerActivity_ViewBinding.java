/*
 * Binds the player_canvas layout of PlayerActivity from the inflated root and nulls it in unbind.
 * A missing or wrongly typed view throws during construction, and a second unbind call throws.
 */
package com.ixnolin.video.ui;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;

public class PlayerActivity_ViewBinding implements Unbinder {
    public PlayerActivity target;


    @UiThread
    public PlayerActivity_ViewBinding(PlayerActivity target, View source) {
        this.target = target;

        target.player_canvas = Utils.findRequiredViewAsType(source, R.id.player_canvas, "field 'player_canvas'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PlayerActivity target = this.target;
        // Fails on a repeated unbind rather than touching a cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.player_canvas = null;

    }
}
