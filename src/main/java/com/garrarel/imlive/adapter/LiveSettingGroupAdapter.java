/*
 * Binds LiveSettingGroup items to rows showing the group name. A row is colored
 * live_channel_group_selected when its groupIndex equals selectedIndex and differs from
 * excludedIndex, and white otherwise.
 */
package com.garrarel.imlive.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrarel.imlive.bean.LiveSettingGroup;
import com.garrarel.imlive.tw.R;

import java.util.ArrayList;

public class LiveSettingGroupAdapter extends BaseQuickAdapter<LiveSettingGroup, BaseViewHolder> {
    public int selectedIndex = -1;
    /**
     * excludedIndex overrides selectedIndex: with both set to 2, group 2 is drawn white. With both
     * at the default -1, every row is white.
     */
    public int excludedIndex = -1;

    public LiveSettingGroupAdapter() {
        super(R.layout.item_live_setting_group, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, LiveSettingGroup item) {
        TextView tvLiveSettingGroupName=helper.getView(R.id.tvSettingGroupName);
        tvLiveSettingGroupName.setText(item.getGroupName());
        int position = item.getGroupIndex();
        if (position == selectedIndex && position != excludedIndex) {
            tvLiveSettingGroupName.setTextColor(mContext.getResources().getColor(R.color.live_channel_group_selected));
        }else {
            tvLiveSettingGroupName.setTextColor(Color.WHITE);
        }
    }
}
