/*
 * Binds fifteen views of TvLiveActivity's layout into its fields and nulls them again on unbind.
 * The constructor looks up each id inside the given root, and unbind clears exactly the same set.
 * A field added to one list must also be added to the other, or its view reference is kept after
 * unbinding.
 */
package com.garrarel.imlive.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.box.imtv.widgets.AnimLogoView;
import com.box.imtv.widgets.ChannelVerticalGridView;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

public class TvLiveActivity_ViewBinding implements Unbinder {
  public TvLiveActivity target;

  @UiThread
  public TvLiveActivity_ViewBinding(TvLiveActivity target, View source) {
    this.target = target;

    // Several field names differ from their ids: mVideoView comes from player_view and group_info
    // from channel_group_info. Renaming an id in the layout therefore means updating it here,
    // while the field keeps its name.
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.player_view, "field 'mVideoView'", BaseVideoView.class);
    target.channelGroupView = Utils.findRequiredViewAsType(source, R.id.channel_group, "field 'channelGroupView'", ChannelVerticalGridView.class);
    target.channelItemView = Utils.findRequiredViewAsType(source, R.id.channel_item, "field 'channelItemView'", ChannelVerticalGridView.class);
    target.settingItemView = Utils.findRequiredViewAsType(source, R.id.setting_item_view, "field 'settingItemView'", ChannelVerticalGridView.class);
    target.settingGroupView = Utils.findRequiredViewAsType(source, R.id.setting_group_view, "field 'settingGroupView'", ChannelVerticalGridView.class);
    target.group_info = Utils.findRequiredViewAsType(source, R.id.channel_group_info, "field 'group_info'", TextView.class);
    // operating_tips, channelLiveView and setting_player_view are bound through findRequiredView
    // as plain View, so no class is checked for them.
    target.operating_tips = Utils.findRequiredView(source, R.id.operating_tips, "field 'operating_tips'");
    target.time_hint = Utils.findRequiredViewAsType(source, R.id.time_hint, "field 'time_hint'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextClock.class);
    target.channelLiveView = Utils.findRequiredView(source, R.id.channelLiveView, "field 'channelLiveView'");
    target.setting_player_view = Utils.findRequiredView(source, R.id.setting_player_view, "field 'setting_player_view'");
    target.channel_number = Utils.findRequiredViewAsType(source, R.id.channel_number, "field 'channel_number'", TextView.class);
    target.animLogoView = Utils.findRequiredViewAsType(source, R.id.anim_logo, "field 'animLogoView'", AnimLogoView.class);
    target.data_load_view = Utils.findRequiredViewAsType(source, R.id.data_load_view, "field 'data_load_view'", ConstraintLayout.class);
    // The exit button is only bound here; this class attaches no click listener to it.
    target.mBtnExit = Utils.findRequiredViewAsType(source, R.id.btn_exit, "field 'mBtnExit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TvLiveActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeated unbind fails at this check and
    // does not write into an already released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
    target.channelGroupView = null;
    target.channelItemView = null;
    target.settingItemView = null;
    target.settingGroupView = null;
    target.group_info = null;
    target.operating_tips = null;
    target.time_hint = null;
    target.tvTime = null;
    target.channelLiveView = null;
    target.setting_player_view = null;
    target.channel_number = null;
    target.animLogoView = null;
    target.data_load_view = null;
    target.mBtnExit = null;
  }
}
