/*
 * Binds a Week to an item_playback_week row: the weekday label in tv_week, coloured by the playing
 * flag, and the date in tv_date.
 */
package com.tv.playback.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.Week;

/**
 * A day of the guide (weekday and date) in its third column; the playing day is marked.
 */
public class WeekItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_week, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Week week = (Week) item;
        TextView name = viewHolder.view.findViewById(R.id.tv_week);
        name.setText(week.getWeek());
        // Both colours are set explicitly, so a recycled row drops the highlight of the day it
        // showed before.
        name.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(),
                week.isPlaying() ? R.color.live_channel_group_selected : R.color.white));
        ((TextView) viewHolder.view.findViewById(R.id.tv_date)).setText(week.getDate());
    }

    /**
     * Nothing to release, since binding only sets texts and a colour.
     */
    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
