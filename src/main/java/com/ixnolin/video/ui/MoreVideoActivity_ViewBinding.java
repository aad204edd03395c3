/*
 * Finds six views by resource id in the inflated root view and stores them in fields of
 * MoreVideoActivity: a button layout, two grid views, a group, and two text views. unbind clears
 * those fields again. The constructor has to run on the UI thread after the layout exists.
 * Utils.findRequiredViewAsType throws if an id is missing or the view has another type.
 */
package com.ixnolin.video.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.VerticalGridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.box.imtv.widgets.MoreVerticalGridView;
import com.garrarel.imlive.tw.R;

public class MoreVideoActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null means the bindings were already cleared.
     */
    public MoreVideoActivity target;

    @UiThread
    public MoreVideoActivity_ViewBinding(MoreVideoActivity target, View source) {
        this.target = target;

        // The quoted field name is used only in the exception message when the lookup fails.
        target.mBtnSearch = Utils.findRequiredViewAsType(source, R.id.cl_button_layout, "field 'mBtnSearch'", ConstraintLayout.class);
        target.mGridViewFilterContents = Utils.findRequiredViewAsType(source, R.id.gridview_filter_contents, "field 'mGridViewFilterContents'", MoreVerticalGridView.class);
        target.mGridViewFilterType = Utils.findRequiredViewAsType(source, R.id.gridview_filter_types, "field 'mGridViewFilterType'", VerticalGridView.class);
        target.loading_id_group = Utils.findRequiredViewAsType(source, R.id.video_group, "field 'loading_id_group'", Group.class);
        target.mTvNotData = Utils.findRequiredViewAsType(source, R.id.tv_not_data, "field 'mTvNotData'", TextView.class);
        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter_tip, "field 'mTvFilter'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MoreVideoActivity target = this.target;
        // A second unbind call fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are nulled, so any later unbind call fails at
        // the check above.
        this.target = null;

        target.mBtnSearch = null;
        target.mGridViewFilterContents = null;
        target.mGridViewFilterType = null;
        target.loading_id_group = null;
        target.mTvNotData = null;
        target.mTvFilter = null;

    }
}
