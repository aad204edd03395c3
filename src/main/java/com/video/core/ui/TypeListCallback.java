/*
 * Handles the answer to the more-videos screen's type-list request and drives that screen's shared
 * state. A non-empty list goes into the type adapter, and one position is picked and shown in the
 * type grid. selectType then rebuilds filterSelections, cateIds and the filter rows, and asks the
 * activity for page one. A missing or empty list, or a failed request, swaps the loading views for
 * the no-data text instead.
 */
package com.video.core.ui;

import android.view.View;

import com.box.imtv.bean.Header;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Item;
import com.ixnolin.video.bean.VideoType;
import com.ixnolin.video.ui.MoreVideoActivity;
import com.lzy.okgo.model.Response;

import java.util.List;

import app.net.ApiCallback;

/**
 * Fills the more-videos screen's type list from /getTypeList and selects the type of the
 * screen's category (the first when none matches).
 */
public class TypeListCallback extends ApiCallback<Header<List<VideoType>>> {
    public final MoreVideoActivity activity;

    public TypeListCallback(MoreVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Response<Header<List<VideoType>>> response) {
        Header<List<VideoType>> header = response.body;
        // A null body, null data or an empty list all end in the no-data view, so this callback
        // never calls selectType with nothing at position 0.
        if (header == null || header.data == null || header.data.isEmpty()) {
            showNoData();
            return;
        }
        activity.typeAdapter.addAll(0, header.data);
        int selected = 0;
        // The loop has no break, so the last matching type wins: list ids 3, 7, 7 with videoBean
        // id 7 select position 2, and no match keeps position 0.
        for (int i = 0; i < header.data.size(); i++) {
            if (activity.videoBean != null && header.data.get(i).getList_id() == activity.videoBean.getId()) {
                selected = i;
            }
        }
        activity.mGridViewFilterType.setSelectedPosition(selected);
        selectType(activity, selected);
    }

    @Override
    public void onError(Response<Header<List<VideoType>>> response) {
        super.onError(response);
        showNoData();
    }

    private void showNoData() {
        activity.loading_id_group.setVisibility(View.GONE);
        activity.mTvNotData.setVisibility(View.VISIBLE);
        activity.mTvNotData.setText(activity.getString(R.string.no_data));
    }

    /**
     * Shows the type at position: its filter rows, all on their first option, and the first page
     * of its videos.
     */
    public static void selectType(MoreVideoActivity activity, int position) {
        VideoType type = (VideoType) activity.typeAdapter.get(position);
        // Both maps are cleared first so the keys of the previous type's filter rows do not carry
        // into the new request.
        activity.filterSelections.clear();
        activity.cateIds.clear();
        activity.filterSelections.put("type", position);
        activity.cateIds.put("type", type.getList_id());
        activity.filterRowAdapter.clear();
        List<Item> rows = type.getCondition();
        if (rows != null) {
            for (Item row : rows) {
                // Rows without options get no key in either map, yet they are still added to the
                // filter row adapter below.
                if (row.options == null || row.options.isEmpty()) continue;
                activity.filterSelections.put(row.key, 0);
                activity.cateIds.put(row.key, row.options.get(0).id);
            }
            activity.filterRowAdapter.addAll(0, rows);
        }
        activity.typeAdapter.notifyArrayItemRangeChanged(0, activity.typeAdapter.size());
        // Page and loading flag are reset before loadPage so the new type starts from its first
        // page.
        activity.currentPage = 1;
        activity.loading = true;
        activity.loadPage();
    }
}
