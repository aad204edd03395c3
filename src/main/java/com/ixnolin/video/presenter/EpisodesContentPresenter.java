/*
 * Reuses the parent's binding for the playing colour, then widens the cell to fit its text and
 * swaps in a formatted title.
 */
package com.ixnolin.video.presenter;

import android.view.ViewGroup;
import android.widget.TextView;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Video;

/**
 * An episode of the full-screen episode list (the episode cover), titled "Episode n".
 */
public class EpisodesContentPresenter extends EpisodeContentPresenter {

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        super.onBindViewHolder(viewHolder, item);
        TextView view = (TextView) viewHolder.view;
        view.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setPadding(20, 0, 20, 0);
        // R.string.episode_hint needs a format specifier that takes the int from getEpisodesInt;
        // the parent's text is overwritten here.
        view.setText(String.format(view.getResources().getString(R.string.episode_hint), ((Video.Episode) item).getEpisodesInt()));
    }
}
