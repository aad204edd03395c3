/*
 * Makes each recommendation on the detail screen open a new detail activity for the chosen video.
 * The clicked item's id is passed as the "video_id" extra. Click listeners are set on bind and
 * cleared on unbind.
 */
package video.helper;

import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.ixnolin.video.bean.Recommend;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * The recommendations of the detail screen: a chosen one opens its own detail screen.
 */
public class RecommendItemBridge extends ItemBridgeAdapter {
    public final VideoDetailActivity activity;

    public RecommendItemBridge(VideoDetailActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            // The item is read when the click happens, not when the row is bound, so a rebound
            // holder opens its current recommendation.
            Recommend recommend = (Recommend) viewHolder.getItem();
            Intent intent = new Intent(activity, VideoDetailActivity.class);
            // The id is widened to long so the extra is stored as a long value; Android extras are
            // typed, so an int extra would not be found by a long lookup.
            intent.putExtra("video_id", (long) recommend.getVod_id());
            activity.startActivity(intent);
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        // Clearing the listener keeps a recycled view from opening a recommendation it no longer
        // shows.
        viewHolder.itemView.setOnClickListener(null);
    }
}
