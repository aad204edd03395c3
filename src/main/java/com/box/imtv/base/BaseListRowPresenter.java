package com.box.imtv.base;

import androidx.leanback.widget.BaseOnItemViewClickedListener;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * The app's rows of cards: headers shown, the cards zoom themselves, rows are not dimmed, and
 * one click listener serves every row this presenter shows.
 */
public class BaseListRowPresenter extends ListRowPresenter {
    public BaseOnItemViewClickedListener clickedListener;

    public BaseListRowPresenter() {
        // No zoom from the row because the cards zoom themselves. false also turns off the focus
        // dimmer.
        super(FocusHighlight.ZOOM_FACTOR_NONE, false);
        setShadowEnabled(false);
        // Without the select effect, unselected rows are not dimmed.
        setSelectEffectEnabled(false);
    }

    public void setOnItemViewClickedListener(BaseOnItemViewClickedListener listener) {
        this.clickedListener = listener;
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        // Outside a browse fragment nothing expands the rows, and only expanded rows show
        // their header.
        setRowViewExpanded(holder, true);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        // Set on every bind, before super, so each row holder carries this presenter's current
        // listener, including a holder made before the listener was set.
        holder.setOnItemViewClickedListener(clickedListener);
        super.onBindRowViewHolder(holder, item);
    }
}
