/*
 * Binds History and Favorites records alike: each gives a title and a poster address. The poster
 * is loaded with Glide or replaced by the default shape. The card's click and long press are
 * forwarded, with the bound record, to the shared itemListener, and unbinding removes both
 * listeners.
 */
package com.ixnolin.video.presenter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.bumptech.glide.Glide;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;

import lib.video.app.ui.history.HistoryItemListener;

/**
 * A card of the history screen for a watch record or a favourite: its poster and title; a click
 * and a long press go to itemListener.
 */
public class HistoryVideoItmePresenter extends Presenter {

    /**
     * Read when a click happens, not at bind time, so it must be set before the user can press a
     * card.
     */
    public HistoryItemListener itemListener;

    public static class CardHolder extends Presenter.ViewHolder {
        public final ImageView poster;
        public final TextView title;

        public CardHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.history_item_poster);
            title = view.findViewById(R.id.history_item_title);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new CardHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.history_video_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, final Object item) {
        CardHolder holder = (CardHolder) viewHolder;
        String title;
        String poster;
        if (item instanceof History) {
            History history = (History) item;
            title = history.getTitle();
            // The sid, when not empty, is used in preference to pic as the poster address.
            poster = TextUtils.isEmpty(history.getSid()) ? history.getPic() : history.getSid();
        } else {
            // Any item that isn't a History is cast to Favorites, so the adapter may hold only
            // these two types.
            Favorites favorites = (Favorites) item;
            title = favorites.getTitle();
            poster = TextUtils.isEmpty(favorites.getSid()) ? favorites.getPic() : favorites.getSid();
        }
        holder.title.setText(title);
        if (TextUtils.isEmpty(poster)) {
            holder.poster.setImageResource(R.drawable.bg_shape_default);
        } else {
            Glide.with(holder.poster).load(poster).placeholder(R.drawable.bg_shape_default)
                    .error(R.drawable.bg_shape_default).into(holder.poster);
        }
        holder.view.setOnClickListener(v -> itemListener.onItemClicked(item));
        // Returning true consumes the long press, so no click fires after it.
        holder.view.setOnLongClickListener(v -> {
            itemListener.onItemLongClicked(item);
            return true;
        });
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        // Clearing the listeners keeps a recycled view from reporting the record it showed before.
        viewHolder.view.setOnClickListener(null);
        viewHolder.view.setOnLongClickListener(null);
    }
}
