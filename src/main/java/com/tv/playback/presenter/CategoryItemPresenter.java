/*
 * Inflates item_playback_category rows and binds a PlaybackCategory to each one. The name is shown
 * in tv_category_name, coloured live_channel_group_selected when the playing flag is set and white
 * otherwise.
 */
package com.tv.playback.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.PlaybackCategory;

/**
 * A catch-up category in the guide's first column; the playing one is marked.
 */
public class CategoryItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // With attachToRoot false, the parent only supplies layout parameters and the grid adds
        // the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_category, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PlaybackCategory category = (PlaybackCategory) item;
        TextView name = viewHolder.view.findViewById(R.id.tv_category_name);
        name.setText(category.getCategory_name());
        // The colour is set on every bind in both cases, because recycled rows would otherwise
        // keep the previous category's colour.
        name.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(),
                category.isPlaying() ? R.color.live_channel_group_selected : R.color.white));
    }

    /**
     * Nothing to release, since binding only sets text and a colour.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
