/*
 * Shows a horizontal row of video cards on a leanback browse screen, styles the row header, and
 * opens a screen for whichever card is clicked. When a row view holder is set up, phones get a
 * plain linear layout manager with a right-margin item decoration, while tablets keep the grid
 * view's own spacing and use aligned focus scrolling. The same setup installs the click listener,
 * which picks a target by item type: Vod items open either the more-videos list or the detail
 * screen, and Series items open the collection screen. The context field is refreshed from each
 * row that is initialized, and the Series branch reads it.
 */
package com.ixnolin.video.presenter.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.App;
import com.box.imtv.base.BaseListRowPresenter;
import com.box.imtv.ui.CollectionActivity;
import com.ixnolin.video.bean.Series;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.ixnolin.video.ui.VideoDetailActivity;
import com.garrarel.imlive.tw.R;

import app.ui.util.ScreenUtil;

public class TypeZeroListRowPresenter extends BaseListRowPresenter {

    /**
     * Set from the view of the most recently initialized row and read by the Series click branch,
     * so it is null until a row has been initialized.
     */
    public Context context;

    /**
     * The shadow depth goes from 0 when the item is unfocused to 50 when it is focused, and the
     * corners are rounded to the shared item radius dimension.
     */
    @Override
    public ShadowOverlayHelper.Options createShadowOverlayOptions() {
        return ShadowOverlayHelper.Options.DEFAULT.dynamicShadowZ(0, 50)
                .roundedCornerRadius(App.instance.getResources().getDimensionPixelSize(R.dimen.command_item_radius));
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        // The base initialization runs first, and this row's layout, header and click settings are
        // then applied on top of it.
        super.initializeRowViewHolder(holder);
        ListRowPresenter.ViewHolder gridHolder = (ListRowPresenter.ViewHolder) holder;
        context = gridHolder.view.getContext();

        if (!ScreenUtil.isTablet(context)) {
            // Spacing is added after every item except the last one
            gridHolder.getGridView().setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            gridHolder.getGridView().addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                }

                @Override
                public void getItemOffsets(@NonNull Rect outRect, int itemPosition, @NonNull RecyclerView parent) {
                    super.getItemOffsets(outRect, itemPosition, parent);
                    int itemCount = gridHolder.getBridgeAdapter().getItemCount();
                    if (itemPosition != itemCount - 1){
                        outRect.right = context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin);
                    }
                }
            });

        } else {
            // Tablets use the grid view's built-in spacing between items and keep the focused item
            // at the aligned position while scrolling.
            gridHolder.getGridView().setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin));
            gridHolder.getGridView().setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ALIGNED);
        }
        Presenter.ViewHolder headerViewHolder = gridHolder.getHeaderViewHolder();
        TextView header = headerViewHolder.view.findViewById(R.id.row_header);

        // The padding is vertical only, with the px10 dimension above and below the header view
        // and none at the sides.
        headerViewHolder.view.setPadding(0, context.getResources().getDimensionPixelSize(R.dimen.px10), 0,
                context.getResources().getDimensionPixelSize(R.dimen.px10));
        header.setTypeface(null, Typeface.BOLD);
        // The size is given in raw pixels, so it is not scaled by screen density or by the user's
        // font size setting.
        header.setTextSize(TypedValue.COMPLEX_UNIT_PX, 35.0F);
        header.setTextColor(header.getContext().getResources().getColor(R.color.white));

        header.setPadding(0, 0, 0, header.getContext().getResources().getDimensionPixelSize(R.dimen.px25));

        // This runs on every row initialization, and each call replaces the presenter's single
        // item click listener.
        setOnItemViewClickedListener(new BaseOnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Object row) {
                if (item instanceof Vod) {
                    Vod selected = ((Vod) item);
                    ListRowPresenter.ViewHolder gridHolder = (ListRowPresenter.ViewHolder) rowViewHolder;
                    Context context = gridHolder.getGridView().getContext();
                    // A Vod whose name equals the localized "more" string acts as the row's more
                    // entry, and it opens the list screen with its video bean instead of a detail
                    // page.
                    if (context.getResources().getString(R.string.more).equals(selected.getName())) {
                        Intent intent = new Intent(context, MoreVideoActivity.class);
                        intent.putExtra("video_more", selected.getVideoBean());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, VideoDetailActivity.class);
                        // When the item already carries play URLs, its title, date, description,
                        // type, flag and URL list all go into the intent; otherwise only its id is
                        // sent.
                        if (selected.getUrls() != null) {
                            intent.putExtra("video_title", selected.getName());
                            intent.putExtra("video_date", selected.getVod_date());
                            intent.putExtra("video_tags", selected.getVod_desc());
                            intent.putExtra("video_type", selected.getVod_type());
                            intent.putExtra("video_flag", selected.getFlag());
                            intent.putStringArrayListExtra("video_urls", selected.getUrls());
                        } else {
                            intent.putExtra("video_id", selected.getVod_id());
                        }
                        gridHolder.getGridView().getContext().startActivity(intent);
                    }

                } else if (item instanceof Series) {
                    Series selected = (Series) item;
                    // Unlike the Vod branch, which takes the clicked row's context, this branch
                    // uses the presenter's context field.
                    Intent intent = new Intent(context, CollectionActivity.class);
                    intent.putExtra("video_id", selected.getId());
                    context.startActivity(intent);
                }
            }
        });
    }
}
