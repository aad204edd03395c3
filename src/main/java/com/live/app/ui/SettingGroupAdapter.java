/*
 * Links the settings group list to the item list held by the activity. Focusing a group refills
 * the activity's item adapter with that group's items and schedules message 1070 eight seconds
 * ahead. Clicking a group sends focus to the item view.
 */
package com.live.app.ui;

import android.view.View;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.activity.TvLiveActivity;
import com.garrarel.imlive.adapter.ChannelBridgeAdapter;
import com.garrarel.imlive.bean.LiveSettingGroup;

/**
 * The settings panel's group list: a focused group shows its items, a click moves on to them.
 */
public class SettingGroupAdapter extends ChannelBridgeAdapter {
    private final TvLiveActivity activity;

    public SettingGroupAdapter(TvLiveActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public ItemClickListener getClickListener() {
        // A click only moves focus, because the items were already loaded when this group gained
        // focus.
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, int position) -> activity.settingItemView.requestFocus();
    }

    @Override
    public ItemFocusListener getFocusListener() {
        return (View itemView, Presenter.ViewHolder viewHolder, Object item, boolean hasFocus, int position) -> {
            // Focus loss is ignored, so the items of the last focused group stay shown.
            if (!hasFocus) return;
            // Clearing first makes addAll at index 0 replace the previous group's items instead of
            // appending to them.
            activity.settingItemAdapter.clear();
            activity.settingItemAdapter.addAll(0, ((LiveSettingGroup) item).getLiveSettingItems());
            activity.scheduleMessage(1070, 8 * 1000);
        };
    }
}
