/*
 * Inflates a group cell whose root is a TextView and writes the bound item into it; the adapter
 * must supply String labels, since any other type fails the cast.
 */
package com.ixnolin.video.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;

/**
 * A group of ten episodes ("1-10") of the detail screen.
 */
public class EpisodeGroupPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_group_layout, parent, false));
    }

    /**
     * No formatting happens here: the label arrives ready-made.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText((String) item);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
