/*
 * Loads a series' videos with one GET to /getIndexDataByCateId, sending the intent's video_id as
 * category_id, and lets CollectionSeriesCallback handle the reply. Selecting a card fades the
 * header in through selectItem, whose CollectionHeaderAnimator receives the selected item. The
 * request is tagged with this activity, so onDestroy can cancel it if the screen closes first.
 */
package com.box.imtv.ui;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.RowHeaderView;
import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import com.box.imtv.presenter.ImmersiveCompactCardPresenter;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.SeriesDetail;
import com.ixnolin.video.bean.Vod;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import app.main.ui.model.CollectionItemModel;
import app.ui.callbacks.CollectionHeaderAnimator;
import app.ui.callbacks.CollectionSeriesCallback;
import app.ui.util.ApiUrls;

/**
 * A series (collection): its videos as cards, the header above them (title, subtitle, plot,
 * backdrop and its palette) following the selected card. The series id comes as "video_id".
 */
public class CollectionActivity extends BaseActivity {
    public ImageView mIvPoster;
    public View mViewMask;
    public View mViewMask2;
    public View mViewMask3;
    public RowHeaderView mRowHeaderTitle;
    public RowHeaderView mRowHeaderSubtitle;
    public RowHeaderView mRowHeaderDescription;
    public HorizontalGridView mHorizontalGridViewImmersive;
    public View mLlHeader;

    public ArrayObjectAdapter itemsAdapter;
    public ArrayList<Vod> subVods;
    public CollectionItemModel currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The header's palette colours the window itself.
        useBackground = false;
        // The flag is assigned before super.onCreate, so it already holds while the base class's
        // creation runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_collection;
    }

    @Override
    public void initViews() {
        itemsAdapter = new ArrayObjectAdapter(new ImmersiveCompactCardPresenter());
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(itemsAdapter);
        mHorizontalGridViewImmersive.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.home_item_hori_margin));
        mHorizontalGridViewImmersive.setAdapter(bridgeAdapter);
        // Focused cards zoom by the medium factor; false turns off leanback's dimming of unfocused
        // cards.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(bridgeAdapter, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);
        mHorizontalGridViewImmersive.addOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // Positions outside the adapter, such as -1 when no child is selected, are ignored
                // before the cast, which expects every item to be a CollectionItemModel.
                if (position < 0 || position >= itemsAdapter.size()) return;
                CollectionItemModel item = (CollectionItemModel) itemsAdapter.get(position);
                // Compared by reference, so selecting the item that is already current does not
                // restart the fade.
                if (item != currentItem) {
                    currentItem = item;
                    selectItem(CollectionActivity.this, item);
                }
            }
        });
        showLoading();
        // The loading indicator is shown before the request is sent; a missing video_id extra
        // sends category_id 0.
        new GetRequest<Header<List<SeriesDetail>>>(ApiUrls.baseUrl + "/getIndexDataByCateId")
                .tag(this)
                .params("category_id", getIntent().getIntExtra("video_id", 0))
                .execute(new CollectionSeriesCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Cancels the OkGo requests tagged with this activity, so a series request still pending
        // is dropped when the screen goes.
        OkGo.getInstance().cancelTag(this);
        super.onDestroy();
    }

    /** Fades the header in with the item's details. */
    public static void selectItem(CollectionActivity activity, CollectionItemModel item) {
        // Each selection builds a new animator: the header drops to alpha 0 at once and returns to
        // 1 over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(activity.mLlHeader, View.ALPHA, 0f, 1f);
        animator.setDuration(300);
        animator.addListener(new CollectionHeaderAnimator(activity, item));
        animator.start();
    }
}
