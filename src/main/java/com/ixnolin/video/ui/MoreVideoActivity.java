/*
 * Shows a paged five-column grid of videos filtered by category ids, beside a list of filter types
 * and a filter dialog reached with the menu key. onCreate reads the VideoBean extra, wires
 * adapters and listeners, then requests the type list, which TypeListCallback handles. loadPage
 * sends the cateIds map and currentPage and appends each returned page. The grid's load-more hook
 * calls loadNextPage, which advances the page only while no request is in flight and pages remain.
 * The activity also pauses image loading during scrolls, handles a tablet double-back exit, and
 * follows background-change events while it is on top.
 */
package com.ixnolin.video.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import com.box.imtv.widgets.FilterVerticalGridView;
import com.box.imtv.widgets.MoreVerticalGridView;
import com.ixnolin.video.bean.Search;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.presenter.FilterRowPresenter;
import com.ixnolin.video.presenter.FilterTypeItemPresenter;
import com.ixnolin.video.presenter.VideoItmePresenter;
import com.garrarel.imlive.tw.R;

import com.core.app.event.BackgroundUpdateEvent;
import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.ScreenUtil;
import com.video.core.dialog.FilterDialog;
import com.video.core.ui.FilterContentsAdapter;
import com.video.core.ui.FilterRowAdapter;
import com.video.core.ui.FilterRowScrollListener;
import com.video.core.ui.FilterTipClickListener;
import com.video.core.ui.FilterTypeAdapter;
import com.video.core.ui.FilterTypeItemDecoration;
import com.video.core.ui.SearchButtonClickListener;
import com.video.core.ui.SearchButtonFocusListener;
import com.video.core.ui.TypeListCallback;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreVideoActivity extends BaseActivity implements MoreVerticalGridView.OnLoadMoreListener {

    public static final int loadTag;

    static {
        loadTag = 0;
    }
    @BindView(R.id.gridview_filter_contents)
    public MoreVerticalGridView mGridViewFilterContents;
    @BindView(R.id.gridview_filter_types)
    public VerticalGridView mGridViewFilterType;
    @BindView(R.id.cl_button_layout)
    public ConstraintLayout mBtnSearch;
    @BindView(R.id.tv_not_data)
    public TextView mTvNotData;
    @BindView(R.id.tv_filter_tip)
    public TextView mTvFilter;
    @BindView(R.id.video_group)
    public Group loading_id_group;

    /**
     * True from the moment loadNextPage starts a request until its callback finishes; it blocks
     * overlapping page loads.
     */
    public boolean loading;

    public FilterVerticalGridView filterGridView;
    public ArrayObjectAdapter typeAdapter;
    public ArrayObjectAdapter videoAdapter;
    public ArrayObjectAdapter filterRowAdapter;

    public VideoBean videoBean;
    /**
     * Category ids keyed by filter, sent as JSON in every page request; the type and filter
     * callbacks are handed this activity and can reach this map.
     */
    public Map<String, Integer> filterSelections;
    public Map<String, Integer> cateIds;

    /**
     * Page numbers are 1-based and overwritten from each successful response; pageCount stays 0
     * until the first success.
     */
    public int currentPage = 1;
    public int pageCount;

    public FilterDialog filterDialog;
    public boolean exitPending;
    /**
     * Message 4010 is sent 2000 ms after a first back press on tablets; clearing exitPending here
     * means only a second press within those two seconds closes the screen.
     */
    public Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 4010:
                    exitPending = false;
                    break;
            }
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.more_video_layout;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        videoBean = (VideoBean) getIntent().getSerializableExtra("video_more");
        if (videoBean == null) {
            finish();
        }

        filterSelections = new HashMap<>();
        cateIds = new HashMap<>();
        mGridViewFilterType.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.px20));
        mGridViewFilterType.setNumColumns(1);
        typeAdapter = new ArrayObjectAdapter(new FilterTypeItemPresenter());
        ItemBridgeAdapter typeAdapterWrapper = new FilterTypeAdapter(this, typeAdapter);
        mGridViewFilterType.setAdapter(typeAdapterWrapper);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(typeAdapterWrapper, FocusHighlight.ZOOM_FACTOR_SMALL, false);

        if (filterDialog == null) {
            filterDialog = new FilterDialog(this);
        }
        // The filter rows are hosted by the dialog's grid, so they appear only while the dialog is
        // shown.
        filterGridView = filterDialog.gridView;
        loadingView = findViewById(R.id.root);

        if (!ScreenUtil.isTablet(this)) {
            mBtnSearch.setFocusableInTouchMode(false);
            mGridViewFilterType.setLayoutManager(new LinearLayoutManager(this));
            mGridViewFilterType.addItemDecoration(new FilterTypeItemDecoration(this));
            mTvFilter.setClickable(true);
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvFilter.getLayoutParams();
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.px40);
            mTvFilter.setLayoutParams(params);
            mTvFilter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTvFilter.setOnClickListener(new FilterTipClickListener(this));
            // Width and height are scaled in the params object already set above, for example 100
            // px becomes 130 px, and the change applies on the next layout.
            mTvFilter.getLayoutParams().width = (int) (mTvFilter.getLayoutParams().width * 1.3);
            mTvFilter.getLayoutParams().height = (int) (mTvFilter.getLayoutParams().height * 1.3);
        }

        // Phones use a five-column GridLayoutManager, while tablets set five columns and spacing
        // on the custom grid; both register this activity for load-more.
        if (!ScreenUtil.isTablet(this)) {
            mGridViewFilterContents.setLayoutManager(new GridLayoutManager(this, 5));
            mGridViewFilterContents.setOnLloadMore(this);
        } else {
            mGridViewFilterContents.setColumnNumbers(5);
            mGridViewFilterContents.setOnLloadMore(this);
            mGridViewFilterContents.setHorizontalSpacing(getResources().getDimensionPixelSize(R.dimen.more_gridview_spacing_hori));
            mGridViewFilterContents.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.more_gridview_spacing_vertical));
        }
        mGridViewFilterContents.addOnScrollListener(scrollListener);

        videoAdapter = new ArrayObjectAdapter(new VideoItmePresenter());
        ItemBridgeAdapter wrapper = new FilterContentsAdapter(this, videoAdapter);
        mGridViewFilterContents.setAdapter(wrapper);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(wrapper, FocusHighlight.ZOOM_FACTOR_MEDIUM, false);

        mBtnSearch.setOnClickListener(new SearchButtonClickListener(this));

        mBtnSearch.setOnFocusChangeListener(new SearchButtonFocusListener(this));

        filterGridView.setVerticalSpacing(getResources().getDimensionPixelSize(R.dimen.px20));
        filterGridView.setColumnNumbers(1);
        FilterRowPresenter filterRowPresenter = new FilterRowPresenter();
        filterRowPresenter.scrollListener = new FilterRowScrollListener(this);
        filterRowAdapter = new ArrayObjectAdapter(filterRowPresenter);
        ItemBridgeAdapter adapter = new FilterRowAdapter(this, filterRowAdapter);
        filterGridView.setAdapter(adapter);
        String url = ApiUrls.baseUrl + "/getTypeList";
        GetRequest request = new GetRequest<>(url);
        // Tagging with the activity lets onDestroy cancel this request through cancelTag(this).
        request.tag(this);
        request.execute(new TypeListCallback(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Back closes an open filter dialog first and consumes the key; only when no
                    // dialog is showing does the exit logic run.
                    if (filterDialog != null && filterDialog.isShowing()){
                        filterDialog.dismiss();
                        return true;
                    }
                    // Tablets need two back presses within the exit window; phones finish on the
                    // first press.
                    if (ScreenUtil.isTablet(this)) {
                        if (!exitPending) {
                            exitPending = true;
                            Toast.makeText(this, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
                            exitHandler.sendEmptyMessageDelayed(4010, 2000);
                            return true;
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Right is swallowed while the grid has no videos, so focus cannot move into
                    // the empty area.
                    if (videoAdapter.size() == 0) {
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (filterDialog != null){
                        filterDialog.show();
                    }
                    // Menu opens the filter dialog and moves focus into its rows.
                    filterGridView.requestFocus();
                }
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public MoreVideoActivity() {
        new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                if (mGridViewFilterContents == null){
                    return;
                }
                if (mGridViewFilterContents.isPressUp() && position < 6){
                    filterGridView.setVisibility(View.VISIBLE);
                }else if (mGridViewFilterContents.isPressDown() && position > 5){
                    filterGridView.setVisibility(View.GONE);
                }
            }
        };
        // Starts with no page request in flight.
        loading = false;
    }

    public final void loadPage() {
        mTvNotData.setVisibility(View.GONE);
        // The loading group is shown for the whole request; both callbacks hide it again.
        loading_id_group.setVisibility(View.VISIBLE);
        // drop a still running page request before starting a new one
        OkGo.getInstance().cancelTag(ApiUrls.getVodByFilterUrl());
        String url = ApiUrls.getVodByFilterUrl();

        GetRequest<Header<Search>> request = new GetRequest<>(url);
        // The tag is the URL itself, which is what the cancelTag calls before each request and in
        // onDestroy match on.
        request.tag(ApiUrls.getVodByFilterUrl());
        // The whole map is sent as one JSON object, for example {"1":5}, together with the page
        // number and a page size of 25.
        request.params("cate_id_data", new Gson().toJson(cateIds), new boolean[0]);
        request.params("page", currentPage, new boolean[0]);
        request.params("number", 25, new boolean[0]);
        request.execute(new ApiCallback<Header<Search>>() {
            @Override
            public void onSuccess(Response<Header<Search>> response) {
                loading_id_group.setVisibility(View.GONE);
                if (response.body.data != null && response.body.data.getVod_data() != null) {
                    currentPage = response.body.data.getVod_page().getCurrentPage();
                    pageCount = response.body.data.getVod_page().getPageCount();
                    // The page number comes from the server reply; page 1 replaces the grid and
                    // later pages are appended after the current items.
                    if (currentPage == 1) {
                        videoAdapter.clear();
                    }
                    mTvNotData.setVisibility(View.GONE);
                    videoAdapter.addAll(videoAdapter.size(), response.body.data.getVod_data());
                } else {
                    if (currentPage == 1) {
                        videoAdapter.clear();
                        mTvNotData.setVisibility(View.VISIBLE);
                        mTvNotData.setText(getResources().getString(R.string.no_data));
                    }
                    // Rolling the page back undoes the increment made by loadNextPage, for example
                    // page 3 failing leaves currentPage at 2, so the next scroll asks for page 3
                    // again.
                    currentPage--;
                }
                loading = false;
            }

            @Override
            public void onError(Response<Header<Search>> response) {
                // A failed first page shows the no-data text instead of stale items; later pages
                // keep what is shown and toast the error message.
                if (currentPage == 1) {
                    videoAdapter.clear();
                    mTvNotData.setVisibility(View.VISIBLE);
                    mTvNotData.setText(getResources().getString(R.string.no_data));
                } else {
                    Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                }
                loading_id_group.setVisibility(View.GONE);
                currentPage--;
                loading = false;
            }
        });
    }

    @Override
    public void loadNextPage() {
        // Example: with currentPage 2 and pageCount 4, page 3 is requested, and at page 4 nothing
        // happens. Before any successful reply pageCount is 0, so no next page is loaded.
        if (!loading && currentPage < pageCount) {
            loading = true;
            currentPage++;
            loadPage();
        }
    }

    public boolean autoLoadEnabled = true;
    /**
     * Added in onCreate and removed in onDestroy.
     */
    public final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Glide's requests are switched on scroll state: resumed while the grid is idle,
                    // paused while it drags or settles.
                    Glide.with(context).resumeRequests();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Glide.with(context).pauseRequests();
                    break;
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
        // Drops requests started with this activity as tag, and the page request tagged with its
        // URL.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag(ApiUrls.getVodByFilterUrl());
        if (mGridViewFilterContents != null){
            mGridViewFilterContents.removeOnScrollListener(scrollListener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateBackground(BackgroundUpdateEvent event) {
        // Only reacts when the event carries a URL and this activity is the top one, so a covered
        // instance leaves the background alone.
        if (!TextUtils.isEmpty(event.url) && (App.instance.getTopActivity() instanceof MoreVideoActivity)) {
            updateBackgroundFromPalette(event.url);
        }
    }
}
