package com.ixnolin.video.ui.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garrarel.imlive.tw.R;

/**
 * The history screen on TVs: the same rows as on phones, in the grid's own leanback layout so
 * the remote's keys move the focus between the rows.
 */
public class HistoryFragment extends HistoryMobieFragment {

    /**
     * Only the grid's row spacing is set here; the rows themselves come from HistoryMobieFragment.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Rows on TVs are kept apart by the px40 dimension, applied once the view exists.
        gridView.setVerticalSpacing(getResources().getDimensionPixelOffset(R.dimen.px40));
    }
}
