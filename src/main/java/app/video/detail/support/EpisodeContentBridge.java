/*
 * Wires each bound episode card as a click target that switches the preview to that episode. The
 * listener is set on bind and cleared on unbind, so a recycled view keeps no listener from its
 * earlier item.
 */
package app.video.detail.support;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.ixnolin.video.bean.Video;
import com.ixnolin.video.ui.MovieDetailActivity;

/**
 * The episode row of the movie detail screen: a chosen episode plays in the preview.
 */
public class EpisodeContentBridge extends ItemBridgeAdapter {
    public final MovieDetailActivity activity;

    public EpisodeContentBridge(MovieDetailActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            // The adapter position is compared with and stored as currentEpisode, the same index
            // EpisodeLoadCallback uses into the episode list. Clicking the episode already chosen
            // returns before any playback state is touched.
            if (position == activity.currentEpisode) {
                return;
            }
            // Playback is marked stopped before the index moves. updatePlayback then gets the
            // chosen episode's URL.
            activity.setEpisodePlaying(false);
            activity.currentEpisode = position;
            MovieDetailActivity.updatePlayback(activity, ((Video.Episode) viewHolder.getItem()).getUrl());
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(null);
    }
}
