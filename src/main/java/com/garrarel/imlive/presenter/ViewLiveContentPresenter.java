/*
 * Leanback presenter for live channel cards. Binding fills the number, localised name and logo,
 * and, when a listener was set beforehand, wires click and long click to it. Unbinding clears both
 * handlers so a recycled view does not report a channel it no longer shows.
 */
package com.garrarel.imlive.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;
import com.squareup.picasso.Picasso;

import app.ui.util.AppUtils;

/**
 * A live channel's card in a row: logo, number and name; clicks go to the listener set.
 */
public class ViewLiveContentPresenter extends Presenter {
    /**
     * Read only at bind time; setting it later reaches a card only when that card binds again.
     */
    private ItemClickListener listener;

    public void setOnClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        LiveChannelItem channel = (LiveChannelItem) item;
        ((TextView) viewHolder.view.findViewById(R.id.live_number)).setText(String.valueOf(channel.getChannelNum()));
        ((TextView) viewHolder.view.findViewById(R.id.live_item_name)).setText(AppUtils.isChineseLanguage() ? channel.getName() : channel.getName_en());
        ImageView logo = viewHolder.view.findViewById(R.id.live_logo);
        // TextUtils.isEmpty is true for null and for "", so either case shows the fallback image
        // directly without a Picasso request.
        if (TextUtils.isEmpty(channel.getLogo())) {
            logo.setImageResource(R.mipmap.load_fail);
        } else {
            // The same image serves as placeholder while loading and on error, so the card always
            // shows an image.
            Picasso.get().load(channel.getLogo()).placeholder(R.mipmap.load_fail).error(R.mipmap.load_fail).into(logo);
        }
        if (listener != null) {
            // The position passed is the channel's own channelIndex, not the card's place in the
            // row.
            viewHolder.view.setOnClickListener(v -> listener.onItemClick(channel, channel.getChannelIndex()));
            viewHolder.view.setOnLongClickListener(v -> {
                listener.onItemLongClick(channel, channel.getChannelIndex());
                // Returning true consumes the long press, so no click follows it.
                return true;
            });
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
        viewHolder.view.setOnClickListener(null);
        viewHolder.view.setOnLongClickListener(null);
    }

    /**
     * Both callbacks receive the bound LiveChannelItem typed as Object.
     */
    public interface ItemClickListener {
        void onItemClick(Object item, int position);

        void onItemLongClick(Object item, int position);
    }
}
