/*
 * Builds the catch-up tab from a plain list of categories: one row of category cards under the
 * tab's name, then a footer row. A null or empty list, or a request error, shows the no-data hint
 * instead. The loading view is hidden when the request finishes.
 */
package app.video.main.ui.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Footer;
import com.ixnolin.video.ui.fragment.HomeFragment;
import com.lzy.okgo.model.Response;
import com.tv.playback.bean.PlaybackCategory;
import com.tv.playback.presenter.CategoryItemPresenter;

import java.util.List;

import app.net.PlainCallback;
import app.ui.util.AppUtils;

/**
 * The catch-up tab: the catch-up API's categories as one row, then the footer that opens the
 * catch-up guide.
 */
public class LiveCategoryCallback extends PlainCallback<List<PlaybackCategory>> {
    public final HomeFragment fragment;

    public LiveCategoryCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Response<List<PlaybackCategory>> response) {
        List<PlaybackCategory> categories = response.body;
        if (categories == null || categories.isEmpty()) {
            fragment.msgHint.setText(R.string.no_data);
            return;
        }
        // The presenter is subclassed only to fix each card's width from the catchup_card_width
        // dimension when the holder is created, before any binding.
        ArrayObjectAdapter adapter = new ArrayObjectAdapter(new CategoryItemPresenter() {
            @Override
            public ViewHolder onCreateViewHolder(ViewGroup parent) {
                // The guide's list item, as a card of a row.
                ViewHolder holder = super.onCreateViewHolder(parent);
                holder.view.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.catchup_card_width);
                return holder;
            }
        });
        adapter.addAll(0, categories);
        // The header uses getName under a Chinese device language and getTitle otherwise.
        String name = AppUtils.isChineseLanguage() ? fragment.videoBean.getName() : fragment.videoBean.getTitle();
        fragment.addRow(new ListRow(new HeaderItem(name), adapter));
        // Added after the category row, so the footer is the tab's last row.
        fragment.addRow(new Footer(fragment.videoBean, -3));
    }

    @Override
    public void onError(Response<List<PlaybackCategory>> response) {
        super.onError(response);
        fragment.msgHint.setText(R.string.no_data);
    }

    @Override
    public void onFinish() {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
