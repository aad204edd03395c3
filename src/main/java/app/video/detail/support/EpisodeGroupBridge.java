package app.video.detail.support;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.ixnolin.video.ui.MovieDetailActivity;

/**
 * The episode groups of the movie detail screen: a chosen group ("11-20") moves the episode row
 * to its first episode.
 */
public class EpisodeGroupBridge extends ItemBridgeAdapter {
    public final MovieDetailActivity activity;

    public EpisodeGroupBridge(MovieDetailActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not when the item is bound.
            activity.selectedGroupPosition = viewHolder.getAdapterPosition();
            // A group holds ten episodes, so group 1 ("11-20") selects position 10, its first
            // episode. This must match the grouping in EpisodeLoadCallback.
            activity.episode_content.setSelectedPositionSmooth(activity.selectedGroupPosition * 10);
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(null);
    }
}
