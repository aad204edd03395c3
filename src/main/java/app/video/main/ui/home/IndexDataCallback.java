/*
 * Handles one home tab's category-index request. A usable response is stored in the fragment's
 * widgets; rows are built at once only if the fragment is visible to the user, otherwise forceLoad
 * is set. An empty, failed or non-zero response shows the no-data hint, and onFinish hides the
 * loading view when the request ends.
 */
package app.video.main.ui.home;

import android.view.View;

import com.box.imtv.bean.Header;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.bean.WidgetsBean;
import com.ixnolin.video.ui.fragment.HomeFragment;
import com.lzy.okgo.model.Response;

import java.util.List;

import app.net.ApiCallback;

/**
 * A category's widgets from /getIndexDataByCateId: shown as rows at once while the tab is
 * shown, else kept (forceLoad) for the tab's next visit.
 */
public class IndexDataCallback extends ApiCallback<Header<List<WidgetsBean>>> {
    public final HomeFragment fragment;
    public final VideoBean videoBean;

    public IndexDataCallback(HomeFragment fragment, VideoBean videoBean) {
        this.fragment = fragment;
        this.videoBean = videoBean;
    }

    @Override
    public void onSuccess(Response<Header<List<WidgetsBean>>> response) {
        Header<List<WidgetsBean>> header = response.body;
        if (header == null || header.code != 0 || header.data == null || header.data.isEmpty()) {
            fragment.msgHint.setText(R.string.no_data);
            return;
        }
        // Stored before the visibility check, so widgets holds the latest data whichever branch
        // runs.
        fragment.widgets = header.data;
        if (fragment.getUserVisibleHint()) {
            HomeFragment.showContent(fragment, videoBean, header.data);
        } else {
            fragment.forceLoad = true;
        }
    }

    @Override
    public void onError(Response<Header<List<WidgetsBean>>> response) {
        super.onError(response);
        fragment.msgHint.setText(R.string.no_data);
    }

    @Override
    public void onFinish() {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
