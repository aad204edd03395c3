/*
 * Makes each recommendation card open a new detail screen for its video, with the id passed as a
 * long extra named video_id. Listeners are set on bind and cleared on unbind.
 */
package app.video.detail.support;

import android.content.Intent;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.ixnolin.video.bean.Recommend;
import com.ixnolin.video.ui.MovieDetailActivity;

/**
 * The recommendations of the movie detail screen: a chosen one opens its own detail screen.
 */
public class RecommendContentBridge extends ItemBridgeAdapter {
    public final MovieDetailActivity activity;

    public RecommendContentBridge(MovieDetailActivity activity, ArrayObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, MovieDetailActivity.class);
            // The cast makes the extra a long whatever numeric type getVod_id returns, so the
            // receiving screen must read it as a long.
            intent.putExtra("video_id", (long) ((Recommend) viewHolder.getItem()).getVod_id());
            activity.startActivity(intent);
        });
    }

    @Override
    protected void onUnbind(ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(null);
    }
}
