/*
 * Binds an Epg to an item_playback_epg row. It shows the start time formatted from the stored
 * seconds and the title, then sets the title colour and the playing icon from the playing flag.
 * The row's alpha comes from has_archive.
 */
package com.tv.playback.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.tv.playback.bean.Epg;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A programme (start time and title) in the guide's last column: the playing one is marked, one
 * without an archive is dimmed.
 */
public class EpgItemPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_epg, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        Epg epg = (Epg) item;
        // Seconds times 1000 gives the milliseconds Date expects, formatted as HH:mm in the
        // default time zone; 3600 shows as 01:00 in UTC. A missing or non-numeric timestamp throws
        // NumberFormatException here.
        String time = new SimpleDateFormat("HH:mm").format(new Date(Long.parseLong(epg.getStart_timestamp()) * 1000));
        ((TextView) viewHolder.view.findViewById(R.id.tv_epg_time)).setText(time);
        TextView title = viewHolder.view.findViewById(R.id.tv_epg_title);
        title.setText(epg.getTitle());
        title.setTextColor(ContextCompat.getColor(viewHolder.view.getContext(),
                epg.isPlaying() ? R.color.live_channel_group_selected : R.color.white));
        // Visibility is set both ways on every bind, because recycled rows keep the previous
        // programme's state.
        viewHolder.view.findViewById(R.id.iv_epg_playing).setVisibility(epg.isPlaying() ? View.VISIBLE : View.GONE);
        // Alpha is 1 only when has_archive equals 1; 0 or any other value gives 0.5.
        viewHolder.view.setAlpha(epg.getHas_archive() == 1 ? 1f : 0.5f);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
