package com.video.core.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.box.imtv.widgets.FilterVerticalGridView;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.ui.MoreVideoActivity;

/**
 * The more-videos screen's filter panel (opened with MENU): one row per filter of the selected
 * type, the focused option of a row applying at once.
 */
public class FilterDialog extends Dialog {
    public final FilterVerticalGridView gridView;

    public FilterDialog(MoreVideoActivity activity) {
        super(activity, R.style.custom_dialog);
        // The content view has to be set before findViewById, or the grid would be null.
        setContentView(R.layout.dialog_filter);
        gridView = findViewById(R.id.filter_grid);
        Window window = getWindow();
        // The window is sized after setContentView. It is docked to the top, full width, and as
        // tall as its rows.
        if (window != null) {
            window.setGravity(Gravity.TOP);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
