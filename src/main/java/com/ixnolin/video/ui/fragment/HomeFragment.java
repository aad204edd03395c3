/*
 * Shows one tab's content as a vertical list of leanback rows, driven by the VideoBean read from
 * the fragment arguments. loadData picks a request by the bean's id: live categories for -3, the
 * live channel list for -2, and index widgets by category for any other non-zero id. A fresh live
 * list is saved to the local database on a background thread and shown at once from memory. An
 * unchanged list is instead reloaded from that database. Widget lists become rows in showContent,
 * chosen by each widget's style id, while lifecycle and visibility callbacks start and stop the
 * preview video, the ad row and the scrolling notice together.
 */
package com.ixnolin.video.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.App;
import com.box.imtv.base.BaseLazyLoadFragment;
import com.box.imtv.bean.Header;
import com.box.imtv.content.ContentPresenterSelector;
import com.box.imtv.data.greendao.LiveChannelItemDao;
import com.box.imtv.data.greendao.LiveFavoriteDao;
import com.box.imtv.header.MyHeaderItem;
import com.box.imtv.widgets.LoadingView;
import com.box.imtv.widgets.TvVerticalGridView;
import com.ixnolin.video.bean.Footer;
import com.ixnolin.video.bean.TypeScrollText;
import com.ixnolin.video.bean.TypeSeven;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.bean.WidgetsBean;
import com.ixnolin.video.presenter.TypeAdPresenter;
import com.ixnolin.video.presenter.TypeScrollTextPresenter;
import com.ixnolin.video.presenter.ViewEightContentPresenter;
import com.ixnolin.video.presenter.ViewElevenContentPresenter;
import com.ixnolin.video.presenter.ViewFiveContentPresenter;
import com.ixnolin.video.presenter.ViewFourContentPresenter;
import com.ixnolin.video.presenter.ViewNineContentPresenter;
import com.ixnolin.video.presenter.ViewOneContentPresenter;
import com.ixnolin.video.presenter.ViewSixContentPresenter;
import com.ixnolin.video.presenter.ViewThreeContentPresenter;
import com.ixnolin.video.presenter.ViewTwoContentPresenter;
import com.ixnolin.video.presenter.ViewZeroContentPresenter;
import com.ixnolin.video.ui.IMActivity;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.garrarel.imlive.presenter.ViewLiveContentPresenter;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import app.common.core.config.AdMode;
import app.config.AppConfigHolder;
import app.db.AppDatabase;
import app.common.core.event.AdEvent;
import com.common.core.event.LanguageChangeEvent;
import com.core.app.event.DbUpdateEvent;
import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import app.video.main.bean.AdItem;
import app.video.main.ui.home.ContentItemDecoration;
import app.video.main.ui.home.IndexDataCallback;
import app.video.main.ui.home.LiveCategoryCallback;
import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import lib.display.metrics.util.DensityUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.greendao.query.QueryBuilder;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides its own fields, it relies on the base class's forceLoad flag. When that flag is set,
 * loadData skips the network and only replays the held widget list after a 200 ms delay. The
 * hosting context must be an IMActivity that implements OnFragmentInteractionListener, because
 * onAttach casts it both ways and onCreateView reads its tab grid and group.
 */
public class HomeFragment extends BaseLazyLoadFragment {

    /**
     * Log tag used by showContent and by the background thread that writes live channels to the
     * database.
     */
    public static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Vertical grid that holds every row of this tab; it is built once in onCreateView, and its
     * press-up and press-down state drives the title show and hide logic in selectionListener.
     */
    public TvVerticalGridView contentGrid;
    /**
     * Taken from the "preview" view of the first row when position 0 is first selected; it is only
     * started for the live tab with id -2 and is paused in every other case.
     */
    public BaseVideoView previewVideo;
    /**
     * Tab descriptor from the arguments; while it is null, loadData returns at once and the
     * visibility and resume hooks leave the preview alone.
     */
    public VideoBean videoBean;
    /**
     * Created in onAttach, used to post showContentTask with a delay, and emptied of every pending
     * message and callback in onDestroy.
     */
    public Handler loadingHandler;
    public LoadingView loadingView;
    public TextView msgHint;
    /**
     * Top-level row adapter; ContentPresenterSelector picks a presenter per row object, so widget
     * rows, live rows, ad items, scrolling text and footers can share one list.
     */
    public ArrayObjectAdapter rowAdapter;
    /**
     * Same object as activity, cast to the callback interface; only this reference is cleared in
     * onDetach, so selectionListener must not fire after detaching.
     */
    public OnFragmentInteractionListener listener;
    public IMActivity activity;
    /**
     * Widget list that showContentTask renders when a forced load replays content without a
     * network request.
     */
    public List<WidgetsBean> widgets;
    /**
     * Cached root view, so later onCreateView calls return the same tree with its adapter and
     * listeners instead of inflating and registering them again.
     */
    public View rootView;

    @Override

    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Without arguments the method returns before registering with EventBus, leaving videoBean
        // null and turning loadData into a no-op.
        super.onCreate(savedInstanceState);
        if (getArguments() == null) {
            return;
        }
        videoBean = (VideoBean) getArguments().getSerializable("bundleKeyData");
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only on the first call; a second call returns the cached view, which prevents
        // scroll and selection listeners from being added twice.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_content, container, false);
            loadingView = rootView.findViewById(R.id.loading_view);
            msgHint = rootView.findViewById(R.id.msg_hint);
            contentGrid = rootView.findViewById(R.id.hg_content);
            //电视版
            boolean isTv = !ScreenUtil.isTablet(getContext());
            if (isTv) {
                contentGrid.setLayoutManager(new LinearLayoutManager(getContext()));
                contentGrid.setPadding(
                        contentGrid.getPaddingLeft(),
                        getResources().getDimensionPixelSize(R.dimen.px30),
                        contentGrid.getPaddingRight(),
                        contentGrid.getPaddingBottom()
                );
                contentGrid.addItemDecoration(new ContentItemDecoration(this));
            }
            // activity is already set because onAttach runs before onCreateView; the grid receives
            // the activity's tab grid and group so focus and title state can be coordinated with
            // them.
            contentGrid.setTabView(activity.tab_grid);
            contentGrid.setGroup(activity.mGroup);
            contentGrid.setVerticalSpacing(DensityUtil.dpToPx(activity, 20.0F));
            // ItemBridgeAdapter feeds the ArrayObjectAdapter rows into the RecyclerView-based
            // grid; the focus highlight zooms focused items by the small factor, and false turns
            // the dimmer off.
            rowAdapter = new ArrayObjectAdapter(new ContentPresenterSelector());
            ItemBridgeAdapter adapter = new ItemBridgeAdapter(rowAdapter);
            contentGrid.setAdapter(adapter);
            FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_SMALL, false);
            // Both listeners are removed again in onDestroy.
            contentGrid.addOnScrollListener(scrollListener);
            contentGrid.addOnChildViewHolderSelectedListener(selectionListener);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The preview plays only when this is the live tab (id -2) and it is becoming visible; for
        // example, id -2 being hidden, or any other id, pauses it.
        if (videoBean != null && previewVideo != null) {
            if (videoBean.getId() == -2 && isVisibleToUser) {
                previewVideo.start();
            } else {
                previewVideo.pause();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is hidden, it returns to the top, makes the activity group visible again,
        // cancels a pending delayed render and stops ad playback and notice scrolling.
        if (!isVisibleToUser) {
            if (contentGrid != null) {
                //不可见的时候，回到顶部
                contentGrid.scrollToPosition(0);
                if (activity.mGroup != null && activity.mGroup.getVisibility() != View.VISIBLE) {
                    activity.mGroup.setVisibility(View.VISIBLE);
                }
            }

            // Removing showContentTask keeps the delayed render from running after the tab is
            // left; the loading view is hidden here because that task would otherwise have hidden
            // it.
            if (loadingHandler != null) {
                loadingHandler.removeCallbacks(showContentTask);
                loadingView.setVisibility(View.GONE);
            }

            // The ad presenter is only looked up in ad mode, and the lookup still returns null
            // unless this is the home tab and an ad row was added.
            if (AppConfigHolder.getInstance().mode instanceof AdMode) {
                TypeAdPresenter adPresenter = findAdPresenter();
                if (adPresenter != null) {
                    adPresenter.stopPlay();
                }
            }

            if (AppConfigHolder.getInstance().mode instanceof AdMode) {
                TypeScrollTextPresenter textPresenter = findScrollTextPresenter();
                if (textPresenter != null) {
                    textPresenter.setScrolling(false);
                }
            }

        } else {
            // Becoming visible resumes the same ad playback and notice scrolling that hiding
            // stopped.
            if (AppConfigHolder.getInstance().mode instanceof AdMode) {
                TypeAdPresenter adPresenter = findAdPresenter();
                if (adPresenter != null) {
                    adPresenter.startPlay();
                }
            }

            if (AppConfigHolder.getInstance().mode instanceof AdMode) {
                TypeScrollTextPresenter textPresenter = findScrollTextPresenter();
                if (textPresenter != null) {
                    textPresenter.setScrolling(true);
                }
            }
        }
    }

    @Override
    public void loadData() {
        if (videoBean == null) {
            return;
        }
        // A normal load fetches by tab id; the else branch is the forced replay of already held
        // widgets.
        if (!forceLoad) {
            loadingView.setVisibility(View.VISIBLE);
            int id = videoBean.getId();
            switch (id) {
                // Live categories request, tagged with CATEGORY and carrying the user name and
                // password held in App; LiveCategoryCallback receives this fragment and handles
                // the response.
                case -3: {
                    GetRequest request = new GetRequest("https://media.example/player_api.php");
                    request.tag(CATEGORY)
                            .params("username", App.userName, new boolean[0])
                            .params("password", App.password, new boolean[0])
                            //直播分组
                            .params("action", "get_live_categories", new boolean[0])
                            .execute(new LiveCategoryCallback(HomeFragment.this));
                    break;
                }
                // Live channel list, fetched conditionally against the version hash saved from the
                // last full response.
                case -2: {
                    // live
                    final String etag = Hawk.get("live_channel_version_hash", "");
                    // Drops any response cached under this URL so the request goes out with the
                    // current etag instead of being served from the cache key set below.
                    CacheManager.getInstance().remove(ApiUrls.getL1Url());
                    GetRequest<Header<List<LiveChannelGroup>>> requestLiveUrl =
                            new GetRequest<Header<List<LiveChannelGroup>>>(ApiUrls.getL1Url());
                    requestLiveUrl.tag(HomeFragment.this)
                            .cacheKey(ApiUrls.getL1Url())
                            .params("etag", etag, new boolean[0])
                            .execute(new ApiCallback<Header<List<LiveChannelGroup>>>() {
                                @Override
                                public void onError(Response<Header<List<LiveChannelGroup>>> response) {
                                    // Any failure, including a success response whose data is
                                    // null, shows the no-data hint.
                                    msgHint.setText(getResources().getString(R.string.no_data));
                                }

                                @Override
                                public void onFinish() {
                                    // onFinish hides the loading view whatever the outcome.
                                    loadingView.setVisibility(View.GONE);
                                }

                                @Override
                                public void onSuccess(final Response<Header<List<LiveChannelGroup>>> response) {
                                    // A missing data list is handled as an error, and the return
                                    // skips both the code branches and the footer.
                                    if (response.body.data == null) {
                                        onError(response);
                                        return;
                                    }
                                    // Code 0 carries the full list; a non-empty etag is stored so
                                    // the next request can be answered with code 2.
                                    if (response.body.code == 0) {
                                        if (!TextUtils.isEmpty(response.body.etag)) Hawk.put("live_channel_version_hash", response.body.etag);
                                        List<LiveChannelGroup> channelGroups = response.body.data;
                                        // A new single-thread executor per response does the
                                        // database work off the main thread, while the rows below
                                        // are built at once from the in-memory list.
                                        ExecutorService executorService = Executors.newSingleThreadExecutor();
                                        executorService.execute(new Runnable() {
                                            @Override
                                            public void run() {
                                                // 清空表
                                                AppDatabase.getInstance().groupDao.deleteAll();
                                                AppDatabase.getInstance().channelDao.deleteAll();
                                                long startTime = System.currentTimeMillis();
                                                // 写入到数据库
                                                App.isSavingLiveChannels = true;
                                                for (int i = 0; i < channelGroups.size(); i++) {
                                                    LiveChannelGroup group = channelGroups.get(i);
                                                    List<LiveChannelItem> channelItems = group.getLiveChannels();
                                                    // Positions are stored as indexes so the code 2 path
                                                    // can reload each group's channels by groupIndex;
                                                    // for example, the second channel of the third group
                                                    // gets groupIndex 2 and channelIndex 1.
                                                    group.setGroupIndex(i);
                                                    for (int j = 0; j < channelItems.size(); j++) {
                                                        LiveChannelItem channelItem = channelItems.get(j);
                                                        channelItem.setGroupIndex(i);
                                                        channelItem.setChannelIndex(j);
                                                        // 组如果加密状态下，频道默认也是加密状态
                                                        if (TextUtils.isEmpty(group.getPassword())) {
                                                            channelItem.setNoFav(0);
                                                        } else {
                                                            channelItem.setNoFav(1);
                                                        }
                                                    }
                                                    AppDatabase.getInstance().channelDao.insertInTx(channelItems);
                                                }
                                                // Groups are inserted only after every group's
                                                // channels are in.
                                                AppDatabase.getInstance().groupDao.insertInTx(channelGroups);
                                                AppDatabase db = AppDatabase.getInstance();
                                                LiveFavoriteDao favoriteDao = db.favoriteDao;
                                                List<LiveFavorite> favoriteList = favoriteDao.queryBuilder().list();
                                                // 删除频道已不存在的收藏
                                                for (int i = 0; i < favoriteList.size(); i++) {
                                                    LiveFavorite favorite = favoriteList.get(i);
                                                    long tid = favorite.getTid();
                                                    QueryBuilder<LiveChannelItem> channelQuery = db.channelDao.queryBuilder();
                                                    channelQuery.where(LiveChannelItemDao.Properties.Tid.eq(tid));
                                                    List<LiveChannelItem> itemList = channelQuery.list();
                                                    if (itemList.size() == 0) {
                                                        db.removeFavorite(tid);
                                                    }
                                                }
                                                long endTime = System.currentTimeMillis();
                                                AppUtils.logLong(TAG, "[Kai_Debug] onSuccess 直播节目列表插入数据库时间: " + (endTime - startTime), false);
                                                App.isSavingLiveChannels = false;
                                                // Subscribers learn that the live tables were
                                                // rewritten only after every insert and clean-up
                                                // step has finished.
                                                EventBus.getDefault().post(new DbUpdateEvent(true));
                                            }
                                        });
                                        // Only groups without a password get a row here; protected
                                        // groups are still saved to the database.
                                        for (int i = 0; i < channelGroups.size(); i++) {
                                            LiveChannelGroup group = channelGroups.get(i);
                                            if (TextUtils.isEmpty(group.getPassword())) {
                                                addLiveGroup(HomeFragment.this, group);
                                            }
                                        }
                                    }
                                    else if (response.body.code == 2) {
                                        ArrayList<LiveChannelGroup> channelGroups = (ArrayList<LiveChannelGroup>) AppDatabase.getInstance().loadGroups();
                                        // With no local groups, the stored hash is deleted and
                                        // loadData runs again; the return skips the footer for
                                        // this response.
                                        if (channelGroups.size() == 0) {
                                            // 本地没有数据，清除版本号后重新请求
                                            Hawk.delete("live_channel_version_hash");
                                            loadData();
                                            return;
                                        }
                                        for (LiveChannelGroup group : channelGroups) {
                                            // Channels are reattached by the groupIndex written
                                            // during the last full save.
                                            List<LiveChannelItem> itemList = AppDatabase.getInstance().loadChannels(group.getGroupIndex());
                                            group.setLiveChannels(itemList);
                                            if (TextUtils.isEmpty(group.getPassword())) {
                                                addLiveGroup(HomeFragment.this, group);
                                            }
                                        }
                                    }
                                    // The live footer with -2 is added after the code branches
                                    // whenever the response data is non-empty.
                                    if (response.body.data.size() > 0) {
                                        addRow(new Footer(videoBean, -2));
                                    }
                                }
                            });
                    break;
                }
                // Any other id except 0 loads index widgets for that category; id 0 sends no
                // request.
                default: {
                    final VideoBean currVideoBean = videoBean;
                    if (currVideoBean.getId() != 0) {
                        String url = ApiUrls.baseUrl + "/getIndexDataByCateId";
                        // A non-empty url on the bean replaces the default index endpoint, while
                        // category_id is still sent.
                        if (!currVideoBean.getUrl().isEmpty()) {
                            url = currVideoBean.getUrl();
                        }
                        GetRequest<Header<List<WidgetsBean>>> request = new GetRequest<>(url);
                        request.tag(HomeFragment.this)
                                .params("category_id", currVideoBean.getId(), new boolean[0])
                                .execute(new IndexDataCallback(HomeFragment.this, currVideoBean));
                    }
                    break;
                }
            }
        } else {
            // The forced path shows loading for 200 ms before showContentTask renders the held
            // widgets and hides it.
            loadingView.setVisibility(View.VISIBLE);
            loadingHandler.postDelayed(showContentTask, 200);
        }
    }

    /**
     * Request tag used only for the live categories call.
     */
    private static final String CATEGORY = "category";

    /**
     * Builds one row of live channels for a group, using the Chinese group name or the English one
     * depending on the current language. A group whose chosen name is empty gets no row at all.
     */
    public static void addLiveGroup(HomeFragment fragment, LiveChannelGroup group) {
        ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(new ViewLiveContentPresenter());
        rowAdapter.addAll(0, group.getLiveChannels());
        String name = AppUtils.isChineseLanguage() ? group.getGroupName() : group.getGroupNameEn();
        if (!name.isEmpty()) {
            String itemName = name;
            if (group.getLiveChannels() != null) {
                // The header shows the channel count; for example, a group named "Sports" with 12
                // channels becomes "Sports (12)".
                itemName = name + " (" + group.getLiveChannels().size() + ")";
            }
            HeaderItem headerItem = new HeaderItem(itemName);
            ListRow listRow = new ListRow(headerItem, rowAdapter);
            fragment.addRow(listRow);
        }
    }

    /**
     * Renders the held widgets and clears forceLoad, so the next loadData does a normal network
     * load again.
     */
    public Runnable showContentTask = new Runnable() {
        @Override
        public void run() {
            showContent(HomeFragment.this, videoBean, widgets);
            //需要重置标志值
            forceLoad = false;
            loadingView.setVisibility(View.GONE);
        }
    };

    @Override
    public void onAttach(@NonNull Context context) {
        // A context that does not implement the listener throws; one that does is also cast to
        // IMActivity, so the host must be both.
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            activity = (IMActivity) context;
            // The handler is created here on the main thread, so its delayed posts run on the main
            // looper.
            loadingHandler = new LoadingHandler();
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only listener is cleared; activity and loadingHandler keep their references until the
        // fragment is destroyed.
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in onDestroyView, the counterpart to registering in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        // Removing every callback and message also drops a pending showContentTask; listeners are
        // detached and preview playback is stopped before super runs.
        if (loadingHandler != null) {
            loadingHandler.removeCallbacksAndMessages(null);
        }
        if (contentGrid != null) {
            contentGrid.removeOnScrollListener(scrollListener);
            contentGrid.removeOnChildViewHolderSelectedListener(selectionListener);
        }
        if (previewVideo != null) {
            previewVideo.stopPlayback();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChange(LanguageChangeEvent event) {
    }

    @Override
    public void onResume() {
        // The live preview restarts on resume only if it is not already playing.
        if (videoBean != null && videoBean.getId() == -2) {
            if (previewVideo != null && !previewVideo.isPlaying()) {
                previewVideo.start();
            }
        }
        // Ad playback and notice scrolling resume before super.onResume, mirroring onPause, which
        // stops them after super.onPause.
        if (AppConfigHolder.getInstance().mode instanceof AdMode) {
            TypeAdPresenter presenter = findAdPresenter();
            if (presenter != null) {
                presenter.startPlay();
            }
        }
        if (AppConfigHolder.getInstance().mode instanceof AdMode) {
            TypeScrollTextPresenter presenter = findScrollTextPresenter();
            if (presenter != null) {
                presenter.setScrolling(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfigHolder.getInstance().mode instanceof AdMode) {
            TypeAdPresenter presenter = findAdPresenter();
            if (presenter != null) {
                presenter.stopPlay();
            }
        }
        if (AppConfigHolder.getInstance().mode instanceof AdMode) {
            TypeScrollTextPresenter presenter = findScrollTextPresenter();
            if (presenter != null) {
                presenter.setScrolling(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdEvent(AdEvent event) {

    }

    @SuppressLint("HandlerLeak")
    public class LoadingHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    loadingView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Glide pauses image requests while the list is dragged or settling and resumes them once it
     * is idle, so images load only when scrolling has stopped.
     */
    public final RecyclerView.OnScrollListener scrollListener =
            new RecyclerView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            //拖动中，暂停加载图片
                            Glide.with(activity).pauseRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_IDLE:
                            //滑动停止，恢复加载图片
                            Glide.with(activity).resumeRequests();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            //惯性滑动中，暂停加载图片
                            Glide.with(activity).pauseRequests();
                            break;
                    }
                }
            };

    /**
     * Decides whether the host shows or hides its title from the selected row position and the
     * last key direction, with thresholds one row higher on the home tab.
     */
    public final OnChildViewHolderSelectedListener selectionListener =
            new OnChildViewHolderSelectedListener() {
                @Override
                public void onChildViewHolderSelected(
                        RecyclerView parent,
                        RecyclerView.ViewHolder child,
                        int position,
                        int subposition) {
                    super.onChildViewHolderSelected(parent, child, position, subposition);
                    if (contentGrid == null) {
                        return;
                    }
                    // The preview view is looked up the first time row 0 is selected; if that row
                    // has no such view it stays null and is looked up again on a later selection.
                    if (position == 0 && previewVideo == null) {
                        previewVideo = child.itemView.findViewById(R.id.preview);
                    }
                    // Pressing up onto row 0 of a non-home tab shows the title; the return keeps
                    // the later checks from also firing.
                    if (contentGrid.isPressUp() && position == 0) {
                        if (videoBean != null && !videoBean.isHome()) {
                            listener.handleUri(Uri.parse("uriShowTitle"));
                            return;
                        }
                    }
                    // On the home tab, pressing up onto row 0 or 1 shows the title.
                    if (contentGrid.isPressUp() && position <= 1) {
                        if (videoBean != null && videoBean.isHome()) {
                            listener.handleUri(Uri.parse("uriShowTitle"));
                            return;
                        }
                    }
                    // A non-home tab with more than 2 rows hides the title when moving down to row
                    // 1 or later.
                    if (contentGrid.getAdapter() != null
                            && contentGrid.getAdapter().getItemCount() > 2) {
                        if (contentGrid.isPressDown() && position >= 1) {
                            if (videoBean != null && !videoBean.isHome()) {
                                listener.handleUri(Uri.parse("uriHideTitle"));
                                return;
                            }
                        }
                    }
                    // A home tab with more than 3 rows hides the title when moving down to row 2
                    // or later; for example, with 5 rows, moving from row 1 to row 2 hides it.
                    if (contentGrid.getAdapter() != null
                            && contentGrid.getAdapter().getItemCount() > 3) {
                        if (contentGrid.isPressDown() && position >= 2) {
                            if (videoBean != null && videoBean.isHome()) {
                                listener.handleUri(Uri.parse("uriHideTitle"));
                            }
                        }
                    }
                }
            };

    /**
     * Rows are only added while the grid is not computing layout; a row offered during layout is
     * dropped, not queued. Any exception, including one from a grid not yet created, is printed
     * and swallowed.
     */
    public final void addRow(Object item) {
        try {
            if (!contentGrid.isComputingLayout()) {
                rowAdapter.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static renderer that logs the items as JSON with nulls included. On the home tab it first
     * adds the scrolling notice and ad rows directly to the adapter, then one row per usable
     * widget, then a footer.
     */
    public static void showContent(HomeFragment fragment, VideoBean bean, List<?> items) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        AppUtils.logLong(HomeFragment.TAG, "[Kai_Debug] showContent: " + gsonBuilder.create().toJson(items), false);
        if (bean.isHome()) {
            //滚动公告
            if (AppConfigHolder.getInstance().mode instanceof AdMode && App.instance.scrollAd != null) {
                // In ad mode the notice row is added only when App holds a scroll ad.
                TypeScrollText scrollText = new TypeScrollText();
                scrollText.setAD(App.instance.scrollAd);
                fragment.rowAdapter.add(scrollText);
            }
            //广告
            if (AppConfigHolder.getInstance().mode instanceof AdMode
                    && (App.instance.adHome != null || (App.instance.adList != null && App.instance.adList.size() > 0))) {
                // The ad row needs a home ad or a non-empty ad list and carries both into the
                // AdItem.
                AdItem adItem = new AdItem();
                adItem.ad = App.instance.adHome;
                adItem.adList = App.instance.adList;
                fragment.rowAdapter.add(adItem);
            }
        }
        // The list is cast to WidgetsBean. Null widgets are skipped, as are widgets with neither
        // vods nor custom_sub_vod, and every widget is skipped when the fragment has no context.
        for (WidgetsBean item : (List<WidgetsBean>) items) {
            if (item == null) {
                continue;
            }
            if (item.getVods() == null && item.getCustom_sub_vod() == null) {
                continue;
            }
            ListRow row = null;
            Context context = fragment.getContext();
            if (context == null) {
                continue;
            }
            // Each style needs a minimum number of vods and shows a fixed slice: 100 needs 2, 101
            // takes 4, 102 takes 3, and 104 and 109 take 6. Style 105 takes 4, 107 takes 5 and 108
            // takes 8, while 103 shows all once it has 6. Widgets under the minimum, and unknown
            // styles, add no row.
            int style_id = item.getStyle_id();
            switch (style_id) {
                case 100: {
                    ArrayObjectAdapter adapterZero = new ArrayObjectAdapter(new ViewZeroContentPresenter());
                    if (item.getVods().size() >= 2) {
                        adapterZero.addAll(0, item.getVods().subList(0, 2));
                        // The header text is the name in Chinese and the title otherwise; a header
                        // is attached only when show is true and that text is non-empty, and it
                        // carries the widget for later use.
                        final String nameZero = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        if (item.getShow() && !nameZero.isEmpty()) {
                            MyHeaderItem headerZero = new MyHeaderItem(nameZero);
                            headerZero.widgetsBean = item;
                            row = new ListRow(headerZero, adapterZero);
                        } else {
                            row = new ListRow(adapterZero);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 102: {
                    ViewTwoContentPresenter cardPresenterTwo = new ViewTwoContentPresenter();
                    ArrayObjectAdapter rowAdapterTwo = new ArrayObjectAdapter(cardPresenterTwo);
                    if (item.getVods().size() >= 3) {
                        rowAdapterTwo.addAll(0, item.getVods().subList(0, 3));
                        final String nameTwo = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        if (item.getShow() && !nameTwo.isEmpty()) {
                            MyHeaderItem headerTwo = new MyHeaderItem(nameTwo);
                            headerTwo.widgetsBean = item;
                            row = new ListRow(headerTwo, rowAdapterTwo);
                        } else {
                            row = new ListRow(rowAdapterTwo);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 101: {
                    ViewOneContentPresenter cardPresenterOne = new ViewOneContentPresenter();
                    ArrayObjectAdapter rowAdapterOne = new ArrayObjectAdapter(cardPresenterOne);
                    if (item.getVods().size() >= 4) {
                        rowAdapterOne.addAll(0, item.getVods().subList(0, 4));
                        final String nameOne = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        if (item.getShow() && !nameOne.isEmpty()) {
                            MyHeaderItem headerOne = new MyHeaderItem(nameOne);
                            headerOne.widgetsBean = item;
                            row = new ListRow(headerOne, rowAdapterOne);
                        } else {
                            row = new ListRow(rowAdapterOne);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 103: {
                    ViewThreeContentPresenter cardPresenterThree = new ViewThreeContentPresenter();
                    ArrayObjectAdapter rowAdapterThree = new ArrayObjectAdapter(cardPresenterThree);
                    if (item.getVods().size() >= 6) {
                        rowAdapterThree.addAll(0, item.getVods());
                        String nameThree;
                        if (AppUtils.isChineseLanguage()) {
                            nameThree = item.getName();
                        } else {
                            nameThree = item.getTitle();
                        }
                        if (item.getShow() && !nameThree.isEmpty()) {
                            MyHeaderItem headerThree = new MyHeaderItem(nameThree);
                            headerThree.widgetsBean = item;
                            row = new ListRow(headerThree, rowAdapterThree);
                        } else {
                            row = new ListRow(rowAdapterThree);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 104: {
                    ViewFourContentPresenter cardPresenterFour = new ViewFourContentPresenter();
                    ArrayObjectAdapter rowAdapterFour = new ArrayObjectAdapter(cardPresenterFour);
                    if (item.getVods().size() >= 6) {
                        rowAdapterFour.addAll(0, item.getVods().subList(0, 6));
                        final String nameFour = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        if (item.getShow() && !nameFour.isEmpty()) {
                            MyHeaderItem headerFour = new MyHeaderItem(nameFour);
                            headerFour.widgetsBean = item;
                            row = new ListRow(headerFour, rowAdapterFour);
                        } else {
                            row = new ListRow(rowAdapterFour);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 105: {
                    ViewFiveContentPresenter cardPresenterFive = new ViewFiveContentPresenter();
                    ArrayObjectAdapter rowAdapterFive = new ArrayObjectAdapter(cardPresenterFive);
                    if (item.getVods().size() >= 4) {
                        rowAdapterFive.addAll(0, item.getVods().subList(0, 4));
                        final String nameFive = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        if (item.getShow() && !nameFive.isEmpty()) {
                            MyHeaderItem headerFive = new MyHeaderItem(nameFive);
                            headerFive.widgetsBean = item;
                            row = new ListRow(headerFive, rowAdapterFive);
                        } else {
                            row = new ListRow(rowAdapterFive);
                        }
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 106: {
                    ViewSixContentPresenter cardPresenterSix = new ViewSixContentPresenter();
                    ArrayObjectAdapter rowAdapterSix = new ArrayObjectAdapter(cardPresenterSix);
                    if (item.getVods().size() >= 6) {
                        List<Vod> itemSixVods = item.getVods();
                        // Style 106 shows 10 vods when at least 10 exist, otherwise 6; for
                        // example, 8 vods show 6 and 12 show 10.
                        int endIndex = item.getVods().size() >= 10 ? 10 : 6;
                        rowAdapterSix.addAll(0, itemSixVods.subList(0, endIndex));
                        String nameSix;
                        if (AppUtils.isChineseLanguage()) {
                            nameSix = item.getName();
                        } else {
                            nameSix = item.getTitle();
                        }
                        MyHeaderItem headerSix = null;
                        if (item.getShow() && !nameSix.isEmpty()) {
                            headerSix = new MyHeaderItem(nameSix);
                            headerSix.widgetsBean = item;
                        }
                        // Styles 106, 108, 109 and 110 build the ListRow with a null header when
                        // none applies, unlike the other styles, which use the header-less
                        // constructor.
                        fragment.addRow(new ListRow(headerSix, rowAdapterSix));
                    }
                    continue;
                }
                case 107: {
                    // Style 107 is not a ListRow: the first five vods go into a TypeSeven object
                    // that the selector renders on its own.
                    TypeSeven typeSevenItem = new TypeSeven();
                    if (item.getVods().size() >= 5) {
                        typeSevenItem.setWidgetsBeanList(item.getVods().subList(0, 5));
                        fragment.addRow(typeSevenItem);
                    }
                    continue;
                }
                case 108: {
                    ViewEightContentPresenter cardPresenterEight = new ViewEightContentPresenter();
                    ArrayObjectAdapter rowAdapterEight = new ArrayObjectAdapter(cardPresenterEight);
                    if (item.getVods().size() >= 8) {
                        rowAdapterEight.addAll(0, item.getVods().subList(0, 8));
                        String nameEight = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        MyHeaderItem headerEight = null;
                        if (item.getShow() && !nameEight.isEmpty()) {
                            headerEight = new MyHeaderItem(nameEight);
                            headerEight.widgetsBean = item;
                        }
                        row = new ListRow(headerEight, rowAdapterEight);
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 109: {
                    ViewNineContentPresenter cardPresenterNine = new ViewNineContentPresenter();
                    ArrayObjectAdapter rowAdapterNine = new ArrayObjectAdapter(cardPresenterNine);
                    if (item.getVods().size() >= 6) {
                        rowAdapterNine.addAll(0, item.getVods().subList(0, 6));

                        String nameNine = AppUtils.isChineseLanguage() ? item.getName() : item.getTitle();
                        MyHeaderItem headerNine = null;
                        if (item.getShow() && !nameNine.isEmpty()) {
                            headerNine = new MyHeaderItem(nameNine);
                            headerNine.widgetsBean = item;
                        }
                        row = new ListRow(headerNine, rowAdapterNine);
                        fragment.addRow(row);
                    }
                    continue;
                }
                case 110: {
                    // Style 110 reuses the style 106 card presenter but shows every vod plus one
                    // trailing "More" card.
                    ViewSixContentPresenter cardPresenterTen = new ViewSixContentPresenter();
                    ArrayObjectAdapter rowAdapterTen = new ArrayObjectAdapter(cardPresenterTen);
                    if (item.getVods().size() >= 6) {
                        rowAdapterTen.addAll(0, item.getVods().subList(0, item.getVods().size()));
                        // The extra card carries the "more" string, the title "More" and this
                        // tab's VideoBean; for example, 7 vods give 8 cards.
                        Vod itemTen = new Vod();
                        itemTen.setName(fragment.getResources().getString(R.string.more));
                        itemTen.setTitle("More");
                        itemTen.setVideoBean(fragment.videoBean);
                        rowAdapterTen.add(itemTen);

                        String nameTen;
                        if (AppUtils.isChineseLanguage()) {
                            nameTen = item.getName();
                        } else {
                            nameTen = item.getTitle();
                        }
                        MyHeaderItem headerTen = null;
                        if (item.getShow() && !nameTen.isEmpty()) {
                            headerTen = new MyHeaderItem(nameTen);
                            headerTen.widgetsBean = item;
                        }
                        fragment.addRow(new ListRow(headerTen, rowAdapterTen));
                    }
                    continue;
                }
                case 111: {
                    AppUtils.logLong(HomeFragment.TAG,
                            "[Kai_Debug] addItem TYPE_ELEVEN: " + item.getCustom_sub_vod().size(),
                            false);
                    ViewElevenContentPresenter cardPresenterEleven = new ViewElevenContentPresenter();
                    ArrayObjectAdapter rowAdapterEleven = new ArrayObjectAdapter(cardPresenterEleven);
                    rowAdapterEleven.addAll(0, item.getCustom_sub_vod());
                    String nameEleven;
                    if (AppUtils.isChineseLanguage()) {
                        nameEleven = item.getName();
                    } else {
                        nameEleven = item.getTitle();
                    }
                    if (item.getShow() && !nameEleven.isEmpty()) {
                        MyHeaderItem headerEleven = new MyHeaderItem(nameEleven);
                        headerEleven.widgetsBean = item;
                        row = new ListRow(headerEleven, rowAdapterEleven);
                    } else {
                        row = new ListRow(rowAdapterEleven);
                    }
                    fragment.addRow(row);
                    continue;
                }
                default:
                    continue;
            }
        }
        // The footer depends only on the input list being non-empty, so it is added even when
        // every widget was skipped.
        if (items.size() > 0) {
            fragment.addRow(new Footer(bean));
        }
    }

    /**
     * Only the home tab can hold an ad row; this returns the presenter the adapter picks for the
     * first AdItem row, or null.
     */
    public final TypeAdPresenter findAdPresenter() {
        if (videoBean != null && videoBean.isHome()) {
            if (rowAdapter != null && rowAdapter.size() > 0) {
                for (int i = 0; i < rowAdapter.size(); i++) {
                    Object row = rowAdapter.get(i);
                    if (row instanceof AdItem) {
                        Presenter presenter = rowAdapter.getPresenter(row);
                        if (presenter instanceof TypeAdPresenter) {
                            return (TypeAdPresenter) presenter;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search as findAdPresenter, for the first scrolling notice row.
     */
    public final TypeScrollTextPresenter findScrollTextPresenter() {
        if (videoBean != null && videoBean.isHome()) {
            if (rowAdapter != null && rowAdapter.size() > 0) {
                for (int i = 0; i < rowAdapter.size(); i++) {
                    Object row = rowAdapter.get(i);
                    if (row instanceof TypeScrollText) {
                        Presenter presenter = rowAdapter.getPresenter(row);
                        if (presenter instanceof TypeScrollTextPresenter) {
                            return (TypeScrollTextPresenter) presenter;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Implemented by the host activity; this fragment sends it only the "uriShowTitle" and
     * "uriHideTitle" URIs.
     */
    public interface OnFragmentInteractionListener {

        void handleUri(final Uri uri);
    }
}
