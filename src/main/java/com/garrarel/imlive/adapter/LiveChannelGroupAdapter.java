/*
 * Binds LiveChannelGroup objects into a BaseQuickAdapter list, showing each group's two names. The
 * selected group is drawn in the danger color and every other group in white. The highlight
 * compares each group's getGroupIndex with selectedPosition, while setSelectedPosition refreshes
 * rows using the old and new values as adapter positions. Each bound row gets a
 * GroupFocusChangeListener built from this adapter, the group's index in the data list and the
 * group itself.
 */
package com.garrarel.imlive.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.tw.R;

import java.util.List;

public class LiveChannelGroupAdapter extends BaseQuickAdapter {
    public GroupFocusListener focusListener;
    /**
     * The value -1 means no group is selected, and setSelectedPosition then has no row to refresh
     * for it.
     */
    public int selectedPosition = -1;

    public LiveChannelGroupAdapter(Context context, List<LiveChannelGroup> data) {
        super(R.layout.item_type_item_layout, data);
        this.mContext = context;

    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        LiveChannelGroup data = (LiveChannelGroup) item;
        TextView tvGroupName = helper.getView(R.id.types_item_name);
        TextView tvGroupNameEn = helper.getView(R.id.types_item_name_en);

        tvGroupName.setText(data.getGroupName());
        tvGroupNameEn.setText(data.getGroupNameEn());

        if (data.getGroupIndex() == selectedPosition) {
            tvGroupName.setTextColor(mContext.getResources().getColor(R.color.danger));
            tvGroupNameEn.setTextColor(mContext.getResources().getColor(R.color.danger));
        }else {
            tvGroupName.setTextColor(Color.WHITE);
            tvGroupNameEn.setTextColor(Color.WHITE);
        }
        // indexOf returns the first entry that is equal to the group, or -1 when the group is not
        // in mData.
        int index = mData.indexOf(data);
        helper.itemView.setOnFocusChangeListener(new GroupFocusChangeListener(this,index,data));
    }

    public void setSelectedPosition(int position) {
        // Setting the same value again triggers no refresh. Otherwise the old and new rows are
        // both redrawn: going from 2 to 5 refreshes rows 2 and 5, and going from -1 to 3 refreshes
        // only row 3.
        if (position == selectedPosition) {
            return;
        }
        int oldSelectedPosition = selectedPosition;
        selectedPosition = position;

        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition);
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    public void setOnItemFocusListener(GroupFocusListener listener) {
        this.focusListener = listener;
    }

    public interface GroupFocusListener {
    }
}
