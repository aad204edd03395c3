/*
 * Wires clicks on the more-videos grid. On each bind it sets a click listener that, for a Vod
 * item, starts VideoDetailActivity with the video's id.
 */
package com.video.core.ui;

import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * The videos of the more-videos screen: a click opens the video's detail.
 */
public class FilterContentsAdapter extends ItemBridgeAdapter {
    public final MoreVideoActivity activity;

    public FilterContentsAdapter(MoreVideoActivity activity, ObjectAdapter adapter) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        // The listener reads the item when clicked, not when bound, so a recycled view opens the
        // item it holds at that moment.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items of any other type ignore the click.
                if (viewHolder.getItem() instanceof Vod) {
                    Intent intent = new Intent(activity, VideoDetailActivity.class);
                    // The detail screen gets only the id, under the extra video_id.
                    intent.putExtra("video_id", ((Vod) viewHolder.getItem()).getVod_id());
                    activity.startActivity(intent);
                }
            }
        });
    }
}
