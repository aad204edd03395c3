/*
 * Leanback presenter for channel group rows. It inflates live_group_item per holder, and on bind
 * it picks the Chinese or English group name by device language and colours the name by the
 * transient selected flag.
 */
package com.garrarel.imlive.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;

/**
 * A channel group's row: its name, marked while it holds the channel playing.
 */
public class ChannelGroupPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_group_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LiveChannelGroup group = (LiveChannelGroup) item;
        // Looked up on every bind because the plain Presenter.ViewHolder keeps only the root view.
        TextView name = viewHolder.view.findViewById(R.id.types_item_name);
        name.setText(AppUtils.isChineseLanguage() ? group.getGroupName() : group.getGroupNameEn());
        // Both branches set a colour, so a recycled row that was selected returns to white.
        name.setTextColor(group.isSelected()
                ? ContextCompat.getColor(viewHolder.view.getContext(), R.color.live_channel_group_selected)
                : ContextCompat.getColor(viewHolder.view.getContext(), R.color.white));
    }

    /**
     * Nothing to release, since binding attaches no listeners.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
