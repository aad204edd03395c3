package com.ixnolin.video.presenter;

import androidx.leanback.widget.Presenter;

import com.garrarel.imlive.tw.R;

import app.ui.util.ScreenUtil;

/**
 * The two large landscape cards of display style 100: the style-109 card at half the screen
 * width.
 */
public class ViewZeroContentPresenter extends ViewNineContentPresenter {
    @Override
    public void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
        // The parent's size is overwritten here: two cards with one margin between them.
        super.onBindViewHolder(holder, item);
        int width = (ScreenUtil.getMaxScreenSize(context)
                - 2 * context.getResources().getDimensionPixelSize(R.dimen.home_gridview_padding_hori)
                - context.getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin)) / 2;
        holder.view.getLayoutParams().width = width;
        // E.g. a 1920 screen, 48 padding and 24 margin give (1920 - 96 - 24) / 2 = 900 wide and
        // 900 * 303 / 560 = 486 high.
        holder.view.getLayoutParams().height = width * 303 / 560;
    }
}
