/*
 * Leanback presenter that lets one list hold both LiveSettingGroup and LiveSettingItem entries,
 * drawing each into the same live_setting_item layout.
 */
package com.garrarel.imlive.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.bean.LiveSettingGroup;
import com.garrarel.imlive.bean.LiveSettingItem;
import com.garrarel.imlive.tw.R;

/**
 * A row of the live settings panel: a group's name, or an item's name with a check when chosen.
 */
public class SettingItemPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_setting_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        TextView title = viewHolder.view.findViewById(R.id.setting_item_title);
        View check = viewHolder.view.findViewById(R.id.setting_check);
        // Any object that is not a LiveSettingGroup is cast to LiveSettingItem, so the adapter may
        // hold only these two types; anything else throws ClassCastException.
        if (item instanceof LiveSettingGroup) {
            title.setText(((LiveSettingGroup) item).getGroupName());
            check.setVisibility(View.GONE);
        } else {
            LiveSettingItem setting = (LiveSettingItem) item;
            title.setText(setting.getItemName());
            // Visibility is set in both branches, so a recycled row never shows a check from its
            // earlier item.
            check.setVisibility(setting.isItemSelected() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
