/*
 * Wraps a horizontal Leanback grid of episodes in a player cover: the screen supplies the adapter,
 * shows or hides the cover, and moves the selection to the playing episode. Showing it hands focus
 * to the grid, so remote keys go to the list.
 */
package com.box.imtv.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.receiver.BaseCover;

/**
 * The episode list shown over the video in full screen; choosing an episode plays it.
 */
public class EpisodeCover extends BaseCover {
    public HorizontalGridView episodeGrid;

    public EpisodeCover(Context context) {
        super(context);
        // coverView is the view onCreateCoverView returned, so the grid is looked up in the
        // episode layout.
        episodeGrid = coverView.findViewById(R.id.cover_episode_grid);
        // With no item animator, changing items or the selection does not animate.
        episodeGrid.setItemAnimator(null);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.cover_episode_layout, null);
    }

    @Override
    public int getCoverLevel() {
        // Same level as the settings panel.
        return 5;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    public void setAdapter(ItemBridgeAdapter adapter) {
        episodeGrid.setAdapter(adapter);
    }

    public boolean isShown() {
        return coverView.getVisibility() == View.VISIBLE;
    }

    /** Shown, the list takes the focus. */
    public void setShown(boolean shown) {
        coverView.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            episodeGrid.requestFocus();
        }
    }

    public void setEpisodeIndex(int index) {
        // Selects without taking focus; setShown(true) is what gives the grid focus.
        episodeGrid.setSelectedPosition(index);
    }
}
