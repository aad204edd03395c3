package com.video.core.ui;

import android.content.Intent;
import android.view.View;

import com.box.imtv.ui.SearchActivity;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The search button above the type list: opens the search screen.
 */
public class SearchButtonClickListener implements View.OnClickListener {
    public final MoreVideoActivity activity;

    public SearchButtonClickListener(MoreVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent carries no extras, so the search screen opens without a query.
        activity.startActivity(new Intent(activity, SearchActivity.class));
    }
}
