package com.video.core.ui;

import android.view.View;

import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The filter tip, a button on phones: opens the filter panel.
 */
public class FilterTipClickListener implements View.OnClickListener {
    public final MoreVideoActivity activity;

    public FilterTipClickListener(MoreVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown first, then the filter grid asks for the focus.
        activity.filterDialog.show();
        activity.filterGridView.requestFocus();
    }
}
