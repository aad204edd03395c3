/*
 * Leanback presenter for rows of the live channel list. Each bind fills the number and localised
 * name from a LiveChannelItem and derives the text colour and star from its transient playing and
 * isFav flags.
 */
package com.garrarel.imlive.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;

import app.ui.util.AppUtils;

/**
 * A channel's row: number, name, a star when it is a favourite, red while it plays.
 */
public class ChannelItemPresenter extends Presenter {
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_channel_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LiveChannelItem channel = (LiveChannelItem) item;
        View view = viewHolder.view;
        // Found again on each bind since the base ViewHolder stores no child references.
        TextView number = view.findViewById(R.id.live_number);
        TextView name = view.findViewById(R.id.live_item_name);
        number.setText(String.valueOf(channel.getChannelNum()));
        name.setText(AppUtils.isChineseLanguage() ? channel.getName() : channel.getName_en());
        // One colour serves both texts: danger while playing, else white, so a recycled row never
        // keeps the red of an earlier channel.
        int color = ContextCompat.getColor(view.getContext(), channel.isPlaying() ? R.color.danger : R.color.white);
        number.setTextColor(color);
        name.setTextColor(color);
        // isFav 1 shows the star and 0 hides it; GONE rather than INVISIBLE lets the row reclaim
        // the star's space.
        view.findViewById(R.id.favorite).setVisibility(channel.getIsFav() != 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
