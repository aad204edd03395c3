/*
 * Inflates one episode cell and binds a Video.Episode to it, showing its episode text and
 * colouring it by whether it plays now; EpisodesContentPresenter reuses this binding and then
 * replaces the text and size.
 */
package com.ixnolin.video.presenter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Video;

/**
 * An episode of the detail screen's episode row: its number, in the danger colour while it plays.
 */
public class EpisodeContentPresenter extends Presenter {

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new Presenter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_episode_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        Video.Episode episode = (Video.Episode) item;
        TextView view = (TextView) viewHolder.view;
        view.setText(episode.getEpisodes());
        // The colour is set on every bind, in both directions, so a recycled cell never keeps the
        // danger colour of an episode that stopped playing.
        view.setTextColor(ContextCompat.getColor(view.getContext(), episode.isPlaying() ? R.color.danger : R.color.white));
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
