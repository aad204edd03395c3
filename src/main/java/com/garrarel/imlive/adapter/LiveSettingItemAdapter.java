/*
 * Binds LiveSettingItem rows, keeping the selection in each item's own selected flag. selectItem
 * changes these flags and refreshes the affected rows, and getSelectedGroupIndex reads them back.
 * A selected item is highlighted in live_channel_group_selected unless its groupIndex equals the
 * selectedGroupIndex field.
 */
package com.garrarel.imlive.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrarel.imlive.bean.LiveSettingItem;
import com.garrarel.imlive.tw.R;

import java.util.ArrayList;

public class LiveSettingItemAdapter extends BaseQuickAdapter<LiveSettingItem, BaseViewHolder> {
    public int selectedGroupIndex = -1;

    public LiveSettingItemAdapter() {
        super(R.layout.item_live_setting, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, LiveSettingItem item) {
        TextView tvLiveSettingItemName = helper.getView(R.id.tvSettingItemName);
        tvLiveSettingItemName.setText(item.getItemName());
        int position = item.getGroupIndex();
        // The field selectedGroupIndex is separate from the getSelectedGroupIndex method below,
        // which scans the items' flags instead.
        if (item.isItemSelected() && position!=selectedGroupIndex) {
            tvLiveSettingItemName.setTextColor(mContext.getResources().getColor(R.color.live_channel_group_selected));
        }else {
            tvLiveSettingItemName.setTextColor(Color.WHITE);
        }
    }

    /**
     * Returns the group index of the first selected item, or -1.
     */
    public int getSelectedGroupIndex() {
        // The scan runs in list order, so when several items are selected the first one's
        // groupIndex is returned.
        for (LiveSettingItem item : mData) {
            if (item.isItemSelected()) {
                return item.getGroupIndex();
            }
        }
        return -1;
    }

    public void selectItem(int position, boolean selected, boolean exclusive) {
        // Exclusive mode clears only the first selected item it finds, then stops. For example,
        // selectItem(4, true, true) with item 1 selected clears item 1, sets item 4, and refreshes
        // both rows.
        if (exclusive) {
            for (int selectedPosition = 0; selectedPosition < mData.size(); selectedPosition++) {
                if (mData.get(selectedPosition).isItemSelected()) {
                    mData.get(selectedPosition).setItemSelected(false);
                    notifyItemChanged(selectedPosition);
                    break;
                }
            }
        }

        // A position of -1 skips the set, so selectItem(-1, false, true) only clears the first
        // selected item.
        if (position != -1) {
            mData.get(position).setItemSelected(selected);
            notifyItemChanged(position);
        }
    }
}
