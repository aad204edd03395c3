/*
 * Binds the overlay's grid and content views into a SettingCover, and clears them again on unbind.
 */
package com.box.imtv.cover;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.box.imtv.widgets.SettingVerticalGridView;
import com.garrarel.imlive.tw.R;

public class SettingCover_ViewBinding implements Unbinder {
    public SettingCover target;

    @UiThread
    public SettingCover_ViewBinding(SettingCover target, View source) {
        this.target = target;

        // Both views are required; a layout without either id makes the lookup throw.
        target.cover_setting_grid = Utils.findRequiredViewAsType(source, R.id.cover_setting_grid, "field 'cover_setting_grid'", SettingVerticalGridView.class);
        target.cover_setting_view = Utils.findRequiredView(source, R.id.cover_setting_view, "field 'cover_setting_view'");
    }

    @Override
    @CallSuper
    public void unbind() {
        SettingCover target = this.target;
        // A second unbind throws, because the first one clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.cover_setting_grid = null;
        target.cover_setting_view = null;
    }
}
