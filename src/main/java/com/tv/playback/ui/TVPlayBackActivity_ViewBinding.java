/*
 * Looks up each view of playback_layout by id in a source view and assigns it to the matching
 * field of the target activity. unbind clears all of these fields again. Every lookup throws when
 * the id is missing or the view has another type, naming the field in the message, so a layout
 * mismatch fails at bind time. Unbinding is allowed once; a second call throws because target is
 * already null.
 */
package com.tv.playback.ui;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.tv.playback.view.BaseVerticalGridView;

/**
 * Butter Knife binding for TVPlayBackActivity: it fills the view fields of playback_layout.
 */
public class TVPlayBackActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. It becomes null after unbind, which is how a repeated unbind is
     * detected.
     */
    public TVPlayBackActivity target;

    @UiThread
    public TVPlayBackActivity_ViewBinding(TVPlayBackActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType also checks the view's class, so changing a view's type in the
        // layout breaks here rather than at a later cast.
        target.mPlayer = Utils.findRequiredViewAsType(source, R.id.playback_preview, "field 'mPlayer'", BaseVideoView.class);
        target.mListCategoryList = Utils.findRequiredViewAsType(source, R.id.list_category, "field 'mListCategoryList'", BaseVerticalGridView.class);
        target.mListPlaybackList = Utils.findRequiredViewAsType(source, R.id.list_playback, "field 'mListPlaybackList'", BaseVerticalGridView.class);
        target.mListWeek = Utils.findRequiredViewAsType(source, R.id.list_week, "field 'mListWeek'", BaseVerticalGridView.class);
        target.mListEpgs = Utils.findRequiredViewAsType(source, R.id.list_epgs, "field 'mListEpgs'", BaseVerticalGridView.class);
        target.mClListRoot = Utils.findRequiredViewAsType(source, R.id.cl_list_root, "field 'mClListRoot'", ConstraintLayout.class);
        // mViewFrame and mIvGuide use findRequiredView, so they are bound as plain View with no
        // type check.
        target.mViewFrame = Utils.findRequiredView(source, R.id.view_frame, "field 'mViewFrame'");
        target.mTvDescription = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'mTvDescription'", TextView.class);
        target.mProgressBarChannel = Utils.findRequiredViewAsType(source, R.id.progressbar_channel, "field 'mProgressBarChannel'", ProgressBar.class);
        target.mProgressBarLoading = Utils.findRequiredViewAsType(source, R.id.progressbar_loading, "field 'mProgressBarLoading'", ProgressBar.class);
        target.mIvGuide = Utils.findRequiredView(source, R.id.iv_guide_icon, "field 'mIvGuide'");
        target.mTvGuideTip = Utils.findRequiredViewAsType(source, R.id.tv_guide_tips, "field 'mTvGuideTip'", TextView.class);
        target.mClStartFrame = Utils.findRequiredViewAsType(source, R.id.cl_guide, "field 'mClStartFrame'", ConstraintLayout.class);
        target.mTvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_count_down, "field 'mTvCountDown'", TextView.class);
        target.mClRemoteControlTips = Utils.findRequiredViewAsType(source, R.id.cl_remote_controll_tips, "field 'mClRemoteControlTips'", ConstraintLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TVPlayBackActivity target = this.target;
        // A second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the binding stops referencing the activity and a
        // repeat call fails at the check above.
        this.target = null;

        // Nulling each field drops the activity's references to the views of its layout.
        target.mPlayer = null;
        target.mListCategoryList = null;
        target.mListPlaybackList = null;
        target.mListWeek = null;
        target.mListEpgs = null;
        target.mClListRoot = null;
        target.mViewFrame = null;
        target.mTvDescription = null;
        target.mProgressBarChannel = null;
        target.mProgressBarLoading = null;
        target.mIvGuide = null;
        target.mTvGuideTip = null;
        target.mClStartFrame = null;
        target.mTvCountDown = null;
        target.mClRemoteControlTips = null;
    }
}
