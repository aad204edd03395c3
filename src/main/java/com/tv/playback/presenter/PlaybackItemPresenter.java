/*
 * Binds a PlaybackChannel to an item_playback_channel row: its number as text, its name coloured
 * by the playing flag, and a playing icon shown only for the playing channel.
 */
package com.tv.playback.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.PlaybackChannel;

/**
 * A catch-up channel (number and name) in the guide's second column; the playing one is marked.
 */
public class PlaybackItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The parent is passed only for layout parameters; the grid attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_channel, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        PlaybackChannel channel = (PlaybackChannel) item;
        ((TextView) viewHolder.view.findViewById(R.id.tv_channel_num)).setText(String.valueOf(channel.getNum()));
        TextView name = viewHolder.view.findViewById(R.id.tv_channel_name);
        name.setText(channel.getName());
        // The colour is reset on each bind in both cases, so a recycled row never keeps a previous
        // channel's highlight.
        name.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(),
                channel.isPlaying() ? R.color.live_channel_group_selected : R.color.white));
        // GONE rather than INVISIBLE lets the row's layout drop the icon's space for channels that
        // are not playing.
        viewHolder.view.findViewById(R.id.iv_channel_playing).setVisibility(channel.isPlaying() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
