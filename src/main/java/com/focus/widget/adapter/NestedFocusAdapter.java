package com.focus.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ObjectAdapter;

import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.presenter.TypeSevenPresenter;
import com.ixnolin.video.ui.VideoDetailActivity;

/**
 * The cards of a grid nested in a row (display style 107), which no row click listener serves:
 * a click on a card opens the video's detail.
 */
public class NestedFocusAdapter extends ItemBridgeAdapter {
    public final TypeSevenPresenter.ViewHolder holder;

    public NestedFocusAdapter(TypeSevenPresenter.ViewHolder holder, ObjectAdapter adapter) {
        super(adapter);
        this.holder = holder;
    }

    @Override
    protected void onBind(final ViewHolder viewHolder) {
        // Set on every bind, replacing the listener of a reused view; the item is read at click
        // time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Items other than Vod, null included, are left without an action.
                if (!(viewHolder.getItem() instanceof Vod)) return;
                Vod vod = (Vod) viewHolder.getItem();
                // The context of the row's view, the screen hosting the grid.
                Context context = holder.view.getContext();
                Intent intent = new Intent(context, VideoDetailActivity.class);
                // The video id travels in the video_id extra.
                intent.putExtra("video_id", vod.getVod_id());
                context.startActivity(intent);
            }
        });
    }
}
