/*
 * Presents a TypeSeven item as a horizontal grid with two rows of Vod cards, each drawn by
 * ViewSevenContentPresenter. Each holder sets up its size, layout manager, spacing and focus
 * handling once when it is constructed. On every bind, setContent builds a fresh adapter from the
 * item's list. The first card spans both rows. Later cards fill the two rows column by column,
 * with odd positions on top and even positions below, and the item decoration gives them gaps to
 * match.
 */
package com.ixnolin.video.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixnolin.video.bean.TypeSeven;
import com.ixnolin.video.bean.Vod;
import com.garrarel.imlive.tw.R;

import lib.display.metrics.util.DensityUtil;
import app.ui.util.ScreenUtil;
import com.focus.widget.adapter.NestedFocusAdapter;

import java.util.List;

public class TypeSevenPresenter extends Presenter {
    /**
     * Set from the first parent only and shared by every later bind.
     */
    public Context context;

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        if (context == null)
            context = parent.getContext();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.type_seven_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        if (!(item instanceof TypeSeven))
            return;
        TypeSeven typeSeven = (TypeSeven) item;
        TypeSevenPresenter.ViewHolder vHolder = (TypeSevenPresenter.ViewHolder) viewHolder;
        List<Vod> widgetsBeans = typeSeven.getWidgetsBeanList();
        vHolder.setContent(widgetsBeans);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }

    public static class ViewHolder extends Presenter.ViewHolder {
        public final HorizontalGridView gridView;
        public GridLayoutManager layoutManager;

        @SuppressLint("RestrictedApi")
        public ViewHolder(View view) {
            super(view);
            Context context =view.getContext();
            gridView = view.findViewById(R.id.hg_seven);
            boolean isTablet = ScreenUtil.isTablet(gridView.getContext());
            if (!isTablet) {
                // Only on phones: the four cards across share the width left after two side
                // paddings and three gaps. For example, with a max size of 1920, padding 40 and
                // margin 16: 1920-80-48 = 1792, so each card is 448 wide and 240*448/464 = 231
                // high, and the grid is 231*2+16 = 478 high.
                int screenWidth = ScreenUtil.getMaxScreenSize(context) - 2 * context.getResources().getDimensionPixelOffset(R.dimen.home_gridview_padding_hori) - 3 * context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin);
                int cardWidth = screenWidth / 4;
                // The product is computed first and the integer division then truncates, as
                // 107520/464 gives 231.
                int cardHeight = 240 * cardWidth / 464;
                gridView.getLayoutParams().height = cardHeight *2 +context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin);
            }
            // Two rows are set both here and in the replacement layout manager below, which has
            // two spans.
            gridView.setNumRows(2);
            layoutManager  = new GridLayoutManager(view.getContext(), 2, GridLayoutManager.HORIZONTAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Position 0 takes both spans, so it becomes a tall lead card. Each later
                    // position takes one span, so the cards pair up as columns (1 above 2, 3 above
                    // 4, and so on).
                    if (position == 0) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            });

            gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    if (adapter == null) {
                        return;
                    }
                    // A view that is being removed can report position -1. In Java -1 % 2 is -1,
                    // so such a view takes the odd, top-row branch.
                    int count = adapter.getItemCount();
                    int position = parent.getChildAdapterPosition(view);
                    // The lead card gets only a right gap: 16dp on tablets, home_item_hori_margin
                    // otherwise.
                    if (position == 0){
                        outRect.set(0,0,isTablet?DensityUtil.dpToPx(view.getContext(), 16.0F):context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin),0);
                    } else if (position  == count -1 ){
                        outRect.set(0,DensityUtil.dpToPx(view.getContext(), 6.0F),0,0);
                    }else if (position  == count -2) {
                        outRect.set(0,0,0, DensityUtil.dpToPx(view.getContext(), 6.0F));
                    }else {
                        // Even positions (bottom row) get 6dp above them plus a right gap. Odd
                        // positions (top row) get a right gap and a bottom gap, which is 6dp on
                        // tablets but home_item_hori_margin on phones.
                        if (position % 2 == 0) {
                            outRect.set(0, DensityUtil.dpToPx(view.getContext(), 6.0F), isTablet ? DensityUtil.dpToPx(view.getContext(), 16.0F):context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin), 0);//item底部
                        } else {
                            outRect.set(0, 0, isTablet ? DensityUtil.dpToPx(view.getContext(), 16.0F):context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin), isTablet?DensityUtil.dpToPx(view.getContext(), 6.0F):context.getResources().getDimensionPixelOffset(R.dimen.home_item_hori_margin));
                        }
                    }
                }
            });
            // The grid scrolls only as far as needed to bring the focused card into view.
            gridView.setFocusScrollStrategy(HorizontalGridView.FOCUS_SCROLL_ITEM);
            gridView.setLayoutManager(layoutManager);
            gridView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // When the grid itself takes focus it hands focus to its first attached child.
                    // After scrolling, that child is the first visible card, not necessarily
                    // position 0.
                    View childView = gridView.getChildAt(0);
                    if (hasFocus && childView != null) {
                        childView.requestFocus();
                    }
                }
            });
        }

        /**
         * Each call installs a new adapter, which drops whatever the previous bind showed. The
         * items are added after the adapter is attached, so the grid receives them as an
         * insertion.
         */
        private void setContent(List<Vod> widgetsBeans) {
            //绑定视图适配器
            ArrayObjectAdapter adapter = new ArrayObjectAdapter(new ViewSevenContentPresenter());
            gridView.setAdapter(new NestedFocusAdapter(this, adapter));
            //填充视图内容
            adapter.addAll(0, widgetsBeans);
        }
    }

}
