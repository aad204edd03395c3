/*
 * Presents a Cid category as a six-column vertical grid of videos. Each holder builds its own
 * grid, ArrayObjectAdapter and click handling. Binding a Cid replaces the grid's contents with the
 * category's items. The first Cid bound also fixes cid and the page numbers on the presenter and
 * posts a page header event over EventBus.
 */
package com.box.imtv.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.Presenter;

import com.box.imtv.widgets.DYLoadingView;
import com.box.imtv.widgets.VideoVerticalGridView;
import com.box.imtv.widgets.focus.MyItemBridgeAdapter;
import com.ixnolin.video.bean.Cid;
import com.ixnolin.video.bean.Video;
import com.ixnolin.video.presenter.VideoItmePresenter;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.garrarel.imlive.tw.R;

import lib.display.metrics.util.DensityUtil;
import app.common.base.event.PageInfoEvent;

import org.greenrobot.eventbus.EventBus;

public class TypeVerticalGridViewPresenter extends Presenter {
    public Context context;
    /**
     * -1 means no Cid has been bound yet. The first bind sets it, and later binds leave the page
     * fields unchanged.
     */
    public int cid = -1;
    public int pageCount;
    public int currentPage;
    public boolean loadingMore;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(context).inflate(R.layout.type_vertical_presenter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final Presenter.ViewHolder viewHolder, Object item) {
        if (item instanceof Cid) {
            Cid cidObject = (Cid) item;
            ViewHolder holder = (ViewHolder) viewHolder;
            // Page info is only taken from the first bound item
            if (cid < 0) {
                cid = cidObject.getCid();
                pageCount = cidObject.get_meta().getPageCount();
                currentPage = cidObject.get_meta().getCurrentPage();
                // Posts the header built from the total count, the current page and the page
                // count.
                postPageInfo(cidObject.get_meta().getTotalCount(), currentPage, pageCount);
            }

            // Clearing before adding at index 0 makes the grid show only this category's items,
            // even on a recycled holder.
            holder.adapter.clear();
            holder.adapter.addAll(0, cidObject.getItems());
        }
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    /**
     * An inner class, so the constructor can use the presenter's context, which onCreateViewHolder
     * sets before it creates a holder.
     */
    public class ViewHolder extends Presenter.ViewHolder implements VideoVerticalGridView.OnLoadMoreListener {

        public ArrayObjectAdapter adapter;
        public VideoVerticalGridView videosGrid;
        public DYLoadingView loadingView;

        public ViewHolder(View view) {
            super(view);
            loadingView = view.findViewById(R.id.loading_page);
            videosGrid = view.findViewById(R.id.videos_grid_view);
            videosGrid.setColumnNumbers(6);
            videosGrid.setVerticalSpacing(DensityUtil.dpToPx(context, 30f));
            // The holder itself is registered as the grid's load-more listener.
            videosGrid.setOnLloadMore(this);
            adapter = new ArrayObjectAdapter(new VideoItmePresenter());
            // Each holder gets its own bridge adapter, and that adapter's click listener handles
            // the items in this grid.
            MyItemBridgeAdapter itemBridgeAdapter = new MyItemBridgeAdapter(adapter) {
                @Override
                public ItemClickListener getItemClickListener() {
                    return new ItemClickListener() {
                        @Override
                        public void onItemClick(View itemView, Presenter.ViewHolder viewHolder, Object item, int position) {
                            // Only Video items open VideoDetailActivity, which receives the
                            // video's id under the video_id extra.
                            if (item instanceof Video) {
                                Intent intent = new Intent(context, VideoDetailActivity.class);
                                intent.putExtra("video_id", ((Video) item).getVod_id());
                                context.startActivity(intent);
                            }
                        }
                    };
                }
            };
            videosGrid.setAdapter(itemBridgeAdapter);
            // Focused items zoom by the medium factor, without a dimmer.
            FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        }
    }

    /**
     * Fills the page_header string with total count, current page and page count in that order,
     * then posts it with the given code.
     */
    public final void postPageInfo(int totalCount, int currentPage, int pageCount) {
        EventBus.getDefault().post(new PageInfoEvent(2002,
                String.format(context.getResources().getString(R.string.page_header), totalCount, currentPage, pageCount)));
    }

}
