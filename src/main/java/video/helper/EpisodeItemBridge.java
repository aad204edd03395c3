/*
 * Handles clicks in the detail screen's episode rows, whose items are either episodes or episode
 * groups. Clicking an episode hides the episode cover if it is shown. The episode already playing
 * switches to full screen, while any other resets the error flag, stops the video and plays the
 * newly chosen index. Clicking a group scrolls the episode row. Listeners are removed on unbind so
 * a recycled view does not keep its old click handling.
 */
package video.helper;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.ixnolin.video.bean.Video;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * The episode rows of the detail screen. An episode plays when chosen (the one playing goes
 * full screen); a group ("11-20") moves the episode row to its first episode.
 */
public class EpisodeItemBridge extends ItemBridgeAdapter {
    public final VideoDetailActivity activity;

    public EpisodeItemBridge(VideoDetailActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            int position = viewHolder.getAdapterPosition();
            if (viewHolder.getItem() instanceof Video.Episode) {
                if (activity.episodeCover.isShown()) {
                    activity.episodeCover.setShown(false);
                }
                // A click on the current episode returns before anything is stopped, so playback
                // continues uninterrupted in full screen.
                if (position == activity.episodeIndex) {
                    activity.setFullScreenMode(true);
                    return;
                }
                activity.isHandlingError = false;
                activity.setEpisodePlaying(false);
                // The new index is stored before stop and playCurrentEpisode run, so the play call
                // sees the episode that was chosen.
                activity.episodeIndex = position;
                activity.mVideo.stop();
                activity.playCurrentEpisode();
            } else {
                // Each group stands for ten episodes. For example, the group at position 1 selects
                // episode position 10, which is the eleventh episode.
                activity.episode_content.setSelectedPositionSmooth(position * 10);
            }
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(null);
    }
}
