/*
 * Binds the views of LivePlayActivity's layout into the activity's fields, and unbind later clears
 * them. The constructor looks up each view by id inside the given root and stores it on the
 * target. unbind nulls the same ten fields, so a bound view added to or removed from one list must
 * change in the other. Construct it once the layout is in place, and call unbind at most once.
 */
package com.garrarel.imlive.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.box.imtv.widgets.TvVerticalGridView;
import com.box.imtv.widgets.owen.widget.TvRecyclerView;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class LivePlayActivity_ViewBinding implements Unbinder {
  public LivePlayActivity target;

  @UiThread
  public LivePlayActivity_ViewBinding(LivePlayActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent from source or the view
    // is not of the requested class, so a layout mismatch fails at bind time rather than as a
    // later null.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoView'", BaseVideoView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number_id, "field 'number'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextClock.class);
    target.group_info = Utils.findRequiredViewAsType(source, R.id.group_info, "field 'group_info'", TextView.class);
    // This view is bound as a plain View through findRequiredView, so no class check is made for
    // it.
    target.tvLeftChannelListLayout = Utils.findRequiredView(source, R.id.tvLeftChannelLayout, "field 'tvLeftChannelListLayout'");
    target.mChannelGroupView = Utils.findRequiredViewAsType(source, R.id.tv_channel_group, "field 'mChannelGroupView'", TvVerticalGridView.class);
    target.mLiveChannelView = Utils.findRequiredViewAsType(source, R.id.tv_channel_item, "field 'mLiveChannelView'", TvVerticalGridView.class);
    target.tvRightSettingLayout = Utils.findRequiredViewAsType(source, R.id.tvRightSettingLayout, "field 'tvRightSettingLayout'", LinearLayout.class);
    target.mSettingGroupView = Utils.findRequiredViewAsType(source, R.id.mSettingGroupView, "field 'mSettingGroupView'", TvRecyclerView.class);
    target.mSettingItemView = Utils.findRequiredViewAsType(source, R.id.mSettingItemView, "field 'mSettingItemView'", TvRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LivePlayActivity target = this.target;
    // The first unbind sets target to null, so a second call throws here instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.number = null;
    target.tvTime = null;
    target.group_info = null;
    target.tvLeftChannelListLayout = null;
    target.mChannelGroupView = null;
    target.mLiveChannelView = null;
    target.tvRightSettingLayout = null;
    target.mSettingGroupView = null;
    target.mSettingItemView = null;
  }
}
