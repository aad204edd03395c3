/*
 * Runs a video detail screen with an embedded player for phones and tablets. A nonzero video id in
 * the intent triggers a server detail request. Its result fills the text, episode rows and
 * favorite star, restores the saved episode from the history database and starts playback through
 * playCurrentEpisode; a zero id instead plays the first of the URLs passed in the intent. Player
 * events drive a retry cycle through the handler, save the position on every timer tick and move
 * to the next episode on completion. In full screen, remote keys and touch gestures work the
 * controller, episode, setting and subtitle covers, sharing the fields video, episodeIndex,
 * history, dataSource and isFullScreen.
 */
package com.ixnolin.video.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Feedback;
import com.box.imtv.bean.Header;
import com.box.imtv.bean.PlayerOption;
import com.box.imtv.bean.Subtitle;
import com.box.imtv.cover.ControllerCover;
import com.box.imtv.cover.EpisodeCover;
import com.box.imtv.cover.GestureCover;
import com.box.imtv.cover.SettingCover;
import com.box.imtv.widgets.MyNestedScrollView;
import com.box.imtv.widgets.ScaleConstraintLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.common.core.language.ContextHelper;
import com.google.gson.GsonBuilder;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.bean.Recommend;
import com.ixnolin.video.bean.Video;
import com.ixnolin.video.bean.Vod;
import com.ixnolin.video.presenter.EpisodeContentPresenter;
import com.ixnolin.video.presenter.EpisodeGroupPresenter;
import com.ixnolin.video.presenter.EpisodesContentPresenter;
import com.ixnolin.video.presenter.RecommendContentPresenter;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.entity.TimedTextSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.PlayerUtils;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import app.config.AppConfigHolder;
import app.core.common.player.PlayerManagerProvider;
import app.cover.SubtitleCover;
import app.db.AppDatabase;
import app.dialog.ConfirmDialog;
import app.dialog.SubtitleDialog;
import app.event.PlayerStateEvent;
import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import lib.app.sdk.SearchTextUtils;
import lib.display.metrics.util.DensityUtil;
import video.helper.CoverImageTarget;
import video.helper.EpisodeItemBridge;
import video.helper.FeedbackCallback;
import video.helper.FeedbackClickListener;
import video.helper.RecommendItemBridge;
import video.helper.SubtitleDismissListener;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

/**
 * Registers itself as the window's global focus listener and as the player's event listener in
 * initDetailViews, so onGlobalFocusChanged and onPlayerEvent below receive those callbacks for the
 * life of the screen.
 */
public class VideoDetailActivity extends BaseActivity implements ViewTreeObserver.OnGlobalFocusChangeListener, OnPlayerEventListener {
    public static final String TAG = VideoDetailActivity.class.getSimpleName();

    /**
     * Handler message codes, acted on in handleMessage below: AUTO_RETRY restarts the current
     * episode and counts a retry, RESET_HANLDE_PLAY_ERROR closes a 60 second error-handling
     * window, CANCEL_EXIT ends the two-second double-back window on tablets, and SHOW_FULL_SCREEN
     * enters full screen.
     */
    private static final int AUTO_RETRY = 1053;
    private static final int RESET_HANLDE_PLAY_ERROR = 1054;
    protected static final int CANCEL_EXIT = 1055;
    protected static final int SHOW_FULL_SCREEN = 1056;
    /**
     * The covers are looked up by key from this receiver group in initDetailViews and cast to
     * their concrete classes; onDestroy drops the group and the gesture, controller, setting and
     * subtitle covers.
     */
    public ReceiverGroup receiverGroup;
    public GestureCover gestureCover;
    public ControllerCover controllerCover;
    public EpisodeCover episodeCover;
    public SubtitleCover subtitleCover;
    public SettingCover settingCover;
    /**
     * Its height is set to the real screen height both in initDetailViews and in
     * setFullScreenMode, so switching modes shows or hides the detail content through scrollView
     * rather than resizing the player.
     */
    @BindView(R.id.video_preview)
    public BaseVideoView mVideo;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.favorite)
    public ScaleConstraintLayout collecting;
    @BindView(R.id.seek_media)
    public ScaleConstraintLayout seek_media;
    @BindView(R.id.iv_preview)
    public ImageView iv_preview;
    @BindView(R.id.full_screen)
    public ScaleConstraintLayout full_screen;
    @BindView(R.id.cl_update)
    public ScaleConstraintLayout update;
    @BindView(R.id.nestedScrollView)
    public MyNestedScrollView scrollView;
    @BindView(R.id.recommend_content)
    public HorizontalGridView recommend_content;
    /**
     * Its isVideoDetail flag is set for titles that show no episode rows, in loadVideoDetail and
     * playLocalUrls.
     */
    public RecommendContentPresenter recommendPresenter;
    /**
     * episodeAdapter and episodeContentAdapter both receive the full episode list in
     * loadVideoDetail, one for the episode_content row on the page and one for the full-screen
     * episode cover; setEpisodePlaying updates both at the same index, so their order must stay
     * identical. episodeGroupAdapter holds range labels of ten episodes each.
     */
    public ArrayObjectAdapter episodeAdapter;
    public ArrayObjectAdapter episodeContentAdapter;
    public ArrayObjectAdapter episodeGroupAdapter;
    public ArrayObjectAdapter recommendAdapter;
    @BindView(R.id.video_name)
    public TextView video_name;
    @BindView(R.id.video_type)
    public TextView video_type;
    @BindView(R.id.video_director)
    public TextView video_director;
    @BindView(R.id.video_actors)
    public TextView video_actors;
    @BindView(R.id.video_introduction)
    public TextView video_introduction;
    @BindView(R.id.icon_collecting)
    public ImageView icon_star;
    @BindView(R.id.tv_recommend)
    public TextView mTvRecommendTitle;
    @BindView(R.id.video_debug_view)
    public View mVideoDebugView;
    @BindView(R.id.video_actors_title)
    public TextView video_actors_title;
    @BindView(R.id.video_director_title)
    public TextView video_director_title;
    @BindView(R.id.episode_content)
    public HorizontalGridView episode_content;
    @BindView(R.id.episode_group)
    public HorizontalGridView episode_group;
    /**
     * History row for the current vod id; reloaded at the start of every playCurrentEpisode and
     * replaced by a newly inserted row when none exists.
     */
    public History history;
    /**
     * Zero-based position into video.getVod_detailsDetails() and into both episode adapters;
     * restored from history in loadVideoDetail and moved by playNextEpisode and the previous-track
     * key.
     */
    public int episodeIndex = 0;
    /**
     * Delay in seconds before message 1052 clears isFirstPlay after a start with no history; 6
     * becomes 6000 ms in onPlayerEvent.
     */
    public int playTimeoutSeconds = 6;
    /**
     * Stays null until loadVideoDetail receives data or playLocalUrls builds one from intent
     * extras; playCurrentEpisode, seekBy, commitSeek and the timer update read it directly, so
     * they expect it to be set.
     */
    public Video video = null;
    public PopupWindow popupWindow;
    /**
     * Speed chosen in the setting cover; reapplied whenever the player reports STATE_STARTED and
     * when a long-press speed-up ends.
     */
    public float playbackSpeed = 1.0f;
    /**
     * Milliseconds of pending D-pad seek: each left or right key-down adds -10000 or 10000 and
     * passes the total to gestureCover.seekTo, and commitSeek resets it to 0. Three right-key
     * downs give 30000 before the key-up commits. The tablet end check in the timer update
     * requires it to be 0.
     */
    public float seekOffset;
    /**
     * Recommendation list carried in the intent; when non-empty, loadRecommend shows it and makes
     * no server request.
     */
    public ArrayList<Vod> recommendVideos;
    /**
     * Written only by setFullScreenMode; it gates custom key handling, the layer order of
     * onBackPressed and the tap and double-tap gestures.
     */
    public boolean isFullScreen;
    /**
     * True from a start with no history until message 1052 fires playTimeoutSeconds after
     * PLAYER_EVENT_ON_START.
     */
    public boolean isFirstPlay;
    /**
     * Source last handed to the player by playCurrentEpisode, taken from the history row or newly
     * built; its getData() string goes to subtitle loading and the subtitle dialog. playLocalUrls
     * plays through a local source and leaves this field as it was.
     */
    public DataSource dataSource;
    /**
     * Glide target for the backdrop created in bindVideoInfo; cleared before the screen finishes
     * from the back icon or from event code -100.
     */
    public CustomTarget<Drawable> coverTarget;


    @Override
    public int getLayoutId() {
        return R.layout.video_detail_layout;
    }

    /**
     * Chooses between the server path and the intent-URL path; both call initDetailViews before
     * any data is bound or played.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        long videoId = intent.getLongExtra("video_id", 0);
        recommendVideos = intent.getParcelableArrayListExtra("video_recommends");
        String category = intent.getStringExtra("media_type");
        AppUtils.logLong(TAG, "[Ciel_Debug] onCreate: " + videoId, false);
        // A nonzero id loads details from the server; zero, including a missing extra that
        // defaults to 0, means the caller passed playable URLs and metadata directly.
        if (videoId != 0) {
            initDetailViews();
            loadVideoDetail(videoId, category);
        } else {
            // This branch has no server record, so the seek and favorite controls are hidden and
            // the player is shown at once.
            seek_media.setVisibility(View.INVISIBLE);
            collecting.setVisibility(View.INVISIBLE);
            full_screen.setVisibility(View.VISIBLE);
            mVideo.setVisibility(View.VISIBLE);
            // Re-reads the same extra, so vid is 0 here because this branch runs only when
            // video_id is 0 or absent.
            long vid = getIntent().getLongExtra("video_id", 0);
            String md5 = getIntent().getStringExtra("video_flag");
            String title = getIntent().getStringExtra("video_title");
            String videoType = getIntent().getStringExtra("video_type");
            String dateStr = getIntent().getStringExtra("video_date");
            String introduction = getIntent().getStringExtra("video_tags");
            ArrayList<String> urls = getIntent().getStringArrayListExtra("video_urls");
            initDetailViews();
            playLocalUrls(vid, md5, title, videoType, dateStr, introduction, urls);
        }
    }

    @Override
    public void initViews() {
    }

    /**
     * Sizes the player, attaches the receiver group and covers, builds the four list adapters and
     * hooks timed text to the subtitle cover. The episode cover and both episode adapters are used
     * right away without checks, and later methods assume all of them exist.
     */
    public final void initDetailViews() {
        // The back icon and the touch, gesture and controller setup below apply only on non-tablet
        // devices.
        if(!ScreenUtil.isTablet(this)){
            mIvBack.setVisibility(View.VISIBLE);
        }
        scrollView.setPadding(0,0,0,0);
        loadingView = findViewById(R.id.root);

        // Lets onGlobalFocusChanged see every focus move in the window, which it uses to reset
        // scrolling and restart the controller's hide timer.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mVideo.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ScreenUtil.getRealHeight(this);
        mVideo.setLayoutParams(lp);
        mVideo.setEventHandler(eventHandler);
        mVideo.setOnPlayerEventListener(this);
        // The covers below are found by string key in this group, and each cast assumes the key
        // maps to that cover class.
        receiverGroup = PlayerManagerProvider.getInstance().createReceiverGroup(this);
        mVideo.setReceiverGroup(receiverGroup);
        gestureCover = (GestureCover) receiverGroup.getReceiver("gesture_cover");
        controllerCover = (ControllerCover) receiverGroup.getReceiver("controller_cover");
        if (!ScreenUtil.isTablet(this)) {
            full_screen.setFocusableInTouchMode(false);
            collecting.setFocusableInTouchMode(false);
            update.setFocusableInTouchMode(false);
            // Non-tablet devices get a plain horizontal LinearLayoutManager on the recommendation
            // row plus a fixed px40 right gap per item.
            recommend_content.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            recommend_content.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    // 设置右侧间距
                    outRect.right = getResources().getDimensionPixelSize(R.dimen.px40);
                }
            });
            if (gestureCover != null) {
                gestureCover.setOnTouchGestureListener(new OnTouchGestureListener() {

                    // Set by a long press so onEndGesture restores playbackSpeed only after a
                    // long-press speed-up, not after every gesture.
                    public boolean speedUp = false;

                    @Override
                    public void onDown(MotionEvent e) {

                    }

                    // A tap outside full screen enters it; in full screen a paused player keeps
                    // the controller shown instead of toggling it, and any other state toggles the
                    // controller.
                    @Override
                    public void onSingleTapConfirmed(MotionEvent e) {
                        if (!ScreenUtil.isTablet(VideoDetailActivity.this)) {
                            if (!isFullScreen) {
                                setFullScreenMode(true);
                            } else {
                                if (mVideo.getState() == BaseInternalPlayer.STATE_PAUSED) {
                                    controllerCover.setControllerShown(true);
                                } else {
                                    AppUtils.logLong(TAG, "[Ciel_Debug] onSingleTapConfirmed : ", false);
                                    controllerCover.toggleController();
                                }
                            }
                        }
                    }

                    // Ignored unless the player is in a playback state and in full screen; pausing
                    // shows the controller and stops its hide timer so it stays until resume,
                    // while resuming restarts the timer.
                    @Override
                    public void onDoubleTap(MotionEvent e) {
                        if (!mVideo.isInPlaybackState() || !isFullScreen) {
                            return;
                        }
                        if (mVideo.isPlaying()) {
                            mVideo.pause();
                            controllerCover.setControllerShown(true);
                            controllerCover.cancelHideTimer();
                        } else {
                            mVideo.resume();
                            controllerCover.startHideTimer();
                        }
                    }

                    @Override
                    public void onScroll(MotionEvent downEvent, MotionEvent currentEvent, float distanceX, float distanceY) {
                    }

                    // The 3x speed is tried only while playing, and a false return from setSpeed
                    // shows a toast; speedUp is set either way, so the following onEndGesture
                    // still resets the speed to playbackSpeed.
                    @Override
                    public void onLongPress(MotionEvent e) {
                        AppUtils.logLong(TAG, "[Ciel_Debug] onLongPress: ", false);
                        speedUp = true;
                        if (mVideo.isPlaying() && !mVideo.setSpeed(3.0f)) {
                            Toast.makeText(VideoDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onEndGesture() {
                        AppUtils.logLong(TAG, "[Ciel_Debug] onEndGesture: ", false);
                        if (speedUp) {
                            mVideo.setSpeed(playbackSpeed);
                            speedUp = false;
                        }
                    }
                });
            }
            if (controllerCover != null) {
                // Gives the controller read access to isFullScreen and routes its episode and
                // setting buttons; the episode list opens only for titles with more than one
                // episode, and opening either one hides the controller.
                controllerCover.setOnListener(new ControllerCover.ControllerListener() {
                    @Override
                    public boolean isFullScreen() {
                        return isFullScreen;
                    }

                    @Override
                    public void onEpisodeShow() {
                        if (isMultiEpisode()) {
                            episodeCover.setShown(true);
                            controllerCover.setControllerShown(false);
                        }
                    }

                    @Override
                    public void onSettingShow() {
                        controllerCover.setControllerShown(false);
                        settingCover.setShown(true);
                    }
                });
            }
        }
        // episodeCover is used below without a check, so the receiver group must provide it.
        episodeCover = (EpisodeCover) receiverGroup.getReceiver("episode_cover");
        subtitleCover = (SubtitleCover) receiverGroup.getReceiver("subtitle_cover");
        settingCover = (SettingCover) receiverGroup.getReceiver("setting_cover");
        // The setting cover receives the player instance that the video view holds at this point.
        if (settingCover != null) {
            settingCover.player = mVideo.getPlayer();
        }
        recommendPresenter = new RecommendContentPresenter();
        initPopupWindow();
        // Each list pairs an ArrayObjectAdapter with a presenter inside an item bridge that gets
        // this activity, and the leanback focus highlight zooms focused items; the group row uses
        // the large zoom factor, the other three medium.
        episodeContentAdapter = new ArrayObjectAdapter(new EpisodesContentPresenter());
        EpisodeItemBridge episodeContentAdapterBridge = new EpisodeItemBridge(this,episodeContentAdapter);
        episodeCover.setAdapter(episodeContentAdapterBridge);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeContentAdapterBridge,FocusHighlight.ZOOM_FACTOR_MEDIUM,false);
        // Item animators are removed so the single-item replacements done by setEpisodePlaying
        // redraw without a change animation.
        episode_content.setItemAnimator(null);
        episode_content.setHorizontalSpacing(DensityUtil.dpToPx(this, 10.0f));
        episodeAdapter = new ArrayObjectAdapter(new EpisodeContentPresenter());
        EpisodeItemBridge episodeItemBridge = new EpisodeItemBridge(this,episodeAdapter);
        episode_content.setAdapter(episodeItemBridge);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeItemBridge,FocusHighlight.ZOOM_FACTOR_MEDIUM,false);
        episode_group.setItemAnimator(null);
        episode_group.setHorizontalSpacing(DensityUtil.dpToPx(this, 10.0f));
        episodeGroupAdapter = new ArrayObjectAdapter(new EpisodeGroupPresenter());
        EpisodeItemBridge episodeGroupBridge = new EpisodeItemBridge(this,episodeGroupAdapter);
        episode_group.setAdapter(episodeGroupBridge);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(episodeGroupBridge,FocusHighlight.ZOOM_FACTOR_LARGE,false);
        recommend_content.setItemAnimator(null);
        recommend_content.setHorizontalSpacing(DensityUtil.dpToPx(this, 16.0f));
        recommendAdapter = new ArrayObjectAdapter(recommendPresenter);
        RecommendItemBridge recommendRowAdapterBridge = new RecommendItemBridge(this,recommendAdapter);
        recommend_content.setAdapter(recommendRowAdapterBridge);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(recommendRowAdapterBridge,FocusHighlight.ZOOM_FACTOR_MEDIUM,false);
        // Player timed text goes to the subtitle cover; resetPlayerSettings and
        // PLAYER_EVENT_ON_START attach it again.
        mVideo.setOnTimedTextListener(subtitleCover);
    }


    /**
     * Clears per-source player state after a decoder switch, before playCurrentEpisode runs again:
     * the setting cover's extra rows, its subtitle list when subtitles are enabled in the app
     * config, and the subtitle cover's subtitles and SRT. It also hides the controller.
     */
    public static void resetPlayerSettings(VideoDetailActivity activity) {
        if (activity.settingCover != null) {
            activity.settingCover.removeExtraRows();
            if (AppConfigHolder.getInstance().config.isSubtitleEnabled()) {
                List<TimedTextSource> subtitleList = activity.settingCover.subtitleList;
                if (subtitleList != null) {
                    subtitleList.clear();
                }
            }
        }
        if (activity.subtitleCover != null) {
            activity.mVideo.setOnTimedTextListener(activity.subtitleCover);
            activity.subtitleCover.clearSubtitles();
            activity.subtitleCover.destroySrt();
        }
        if (activity.controllerCover != null) {
            activity.controllerCover.setControllerShown(false);
        }
    }

    /**
     * Inflates popup_window into a popup 200 px wide with wrapped height that closes on outside
     * touches; onDestroy dismisses it.
     */
    private void initPopupWindow() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // 加载popup_window布局文件
        View popupView = inflater.inflate(R.layout.popup_window, null);

        // 创建PopupWindow对象
        popupWindow = new PopupWindow(popupView, 200, WindowManager.LayoutParams.WRAP_CONTENT);

        // 点击PopupWindow之外的区域是否关闭PopupWindow
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Set when the event handler receives CODE_REQUEST_PAUSE; while true, onResume leaves the
     * player paused instead of resuming it.
     */
    public boolean isPlayerInterrupted;

    /**
     * ButterKnife binds this to the back icon and the full-screen, favorite and request-update
     * buttons.
     */
    @OnClick({R.id.iv_back, R.id.full_screen, R.id.favorite,

            R.id.cl_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                if (coverTarget != null) {
                    Glide.with(this).clear(coverTarget);
                }
                finish();
                break;
            case R.id.full_screen:
                setFullScreenMode(true);
                break;
            // Toggles the favorite for the loaded video: a lookup by vod id decides between
            // inserting a new Favorites row and deleting the found one, and the star icon and
            // toast follow. Before details load, video is null and nothing happens.
            case R.id.favorite:
                if (video != null) {
                    Favorites favorites = AppDatabase.getInstance().findFavorite(video.getVod_id());
                    if (favorites == null) {
                        favorites = new Favorites(video, false);
                        AppDatabase.getInstance().favoritesDao.insert(favorites);
                        icon_star.setImageResource(R.mipmap.star_yes);
                        Toast.makeText(this, getResources().getString(R.string.favorite_succeed), Toast.LENGTH_SHORT).show();
                    } else {
                        AppDatabase.getInstance().deleteFavorite(favorites.getId());
                        icon_star.setImageResource(R.mipmap.star_no);
                        Toast.makeText(this, getResources().getString(R.string.favorite_has), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // Sends a feedback report for this title with the same fields as reportFeedback,
            // adding the current episode number only when episodeIndex is inside the list;
            // loadVideoDetail shows this button only for multi-episode titles, and
            // FeedbackClickListener handles the reply.
            case R.id.cl_update:
                Feedback feedback = new Feedback();
                feedback.setVideo_id((int) video.getVod_id());
                feedback.setError_content(video.getVod_name() + "(催更)");
                feedback.setError_type("点播");
                List<Video.Episode> episodes = video.getVod_detailsDetails();
                if (episodes != null && episodeIndex < episodes.size()) {
                    Video.Episode episode = episodes.get(episodeIndex);
                    if (episode != null) {
                        feedback.setEpisodes(episode.getEpisodesInt());
                    }
                }
                // Locale.toString joins language and country with an underscore, for example
                // zh_TW.
                feedback.setClient_language(Locale.getDefault().toString());
                String url = ApiUrls.getFeedbackUrl();
                // Tagging the request with this activity lets onDestroy cancel it through
                // cancelTag.
                new GetRequest<Header<Object>>(url)
                        .tag(this)
                        .params("data", new GsonBuilder().create().toJson(feedback))
                        .execute(new FeedbackClickListener(this));
                break;
        }
    }

    /**
     * Keeps the screen on while visible. A completed player is left alone, and a player in a
     * playback state resumes unless an interruption pause was requested. Otherwise, once details
     * exist, playCurrentEpisode starts the episode again from the history start position.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.logLong(TAG, "[Ciel_Debug] onResume: ", false);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mVideo.getState() == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        AppUtils.logLong(TAG, "[Ciel_Debug] onResume isInPlaybackState: " + mVideo.isInPlaybackState(), false);
        if (mVideo.isInPlaybackState()) {
            if (!isPlayerInterrupted) {
                mVideo.resume();
            }
        } else {
            if (video != null) {
                playCurrentEpisode();
            }
        }
    }

    /**
     * Clears keep-screen-on; a completed player is untouched, a player in a playback state is
     * paused so onResume can resume it, and any other state is stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        AppUtils.logLong(TAG, "[Ciel_Debug] onPause: ", false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mVideo.getState() == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (mVideo.isInPlaybackState()) {
            mVideo.pause();
        } else {
            mVideo.stop();
        }
    }

    /**
     * Stops the player whenever the screen leaves view, after onPause has already paused or
     * stopped it.
     */
    @Override
    public void onStop() {
        super.onStop();
        AppUtils.logLong(TAG, "[Ciel_Debug] onStop: ", false);
        mVideo.stop();
    }

    /**
     * Releases the player and external subtitle, drops cover and view references and dismisses the
     * popup. It removes every handler message so no delayed retry, error reset or exit-window
     * message runs after destruction, then cancels OkGo requests by tag and cancelAll cancels the
     * rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppUtils.logLong(TAG, "[Ciel_Debug] onDestroy: ", false);
        mVideo.stopPlayback();
        subtitleCover.destroySrt();
        controllerCover = null;
        receiverGroup = null;
        gestureCover = null;
        settingCover = null;
        subtitleCover = null;
        full_screen = null;
        icon_star = null;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        backgroundManager = null;
        collecting = null;
        handler.removeCallbacksAndMessages(null);
        OkGo.OkGoHolder.INSTANCE.cancelTag(this);
        OkGo.OkGoHolder.INSTANCE.cancelAll();
    }

    /**
     * While App.instance.isCanOperation() is false every key is swallowed; the flag is cleared on
     * PLAYER_EVENT_ON_PREPARED when playback starts at a saved position and set again on seek
     * completion. Custom handling applies only in full screen with the episode list closed, and
     * any key not consumed goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (!App.instance.isCanOperation()) {
            return true;
        }
        if (isFullScreen && !episodeCover.isShown()) {
            final int action = event.getAction();
            // True for a non-repeated event while the controller is hidden; the down-key branch
            // uses it to tell the press that opens a cover from presses made with the controller
            // already up.
            boolean firstDown = event.getRepeatCount() == 0 && !controllerCover.isControllerShown();
            switch (event.getKeyCode()) {
                // MENU opens the setting cover on key-down if it is not already shown, and the
                // event still continues to the default dispatch.
                case KeyEvent.KEYCODE_MENU:
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (!settingCover.isShown()) {
                            settingCover.setShown(true);
                        }
                    }
                    break;
                // Key-down with settings closed shows the controller and consumes the key, since
                // isFullScreen is already true inside this block.
                case KeyEvent.KEYCODE_DPAD_UP:
                    if (action == KeyEvent.ACTION_DOWN && !settingCover.isShown()) {
                        if (isFullScreen) {
                            controllerCover.setControllerShown(true);
                            return true;
                        }

                        if (isFullScreen && firstDown && !settingCover.isShown()) {
                            // 如果全屏，优先让控制器处理事件
                            if (episodeCover.isShown()) {
                                return false;
                            }
                            if (!controllerCover.isControllerShown()) {
                                controllerCover.setControllerShown(true);
                            }
                            return true;
                        }
                    }
                    break;
                // A first down press with settings closed is handled by the block below as its
                // comment describes; a down press while the controller is already shown falls
                // through to the second block.
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (action == KeyEvent.ACTION_DOWN && !settingCover.isShown()) {
                        if (isFullScreen && firstDown && !settingCover.isShown()) {
                            // 如果全屏，优先让控制器处理事件
                            if (episodeCover.isShown()) {
                                return false;
                            }
                            List<Video.Episode> episodes = video.getVod_detailsDetails();
                            // For a title without an episode list, a single-episode title, or on
                            // the last episode, the first DOWN opens the controller instead of the
                            // episode list.
                            if ((episodes == null || episodes.size() == 1 || episodeIndex == episodes.size() - 1) && !controllerCover.isControllerShown()) {
                                controllerCover.setControllerShown(true);
                            } else {
                                if (controllerCover.isControllerShown()) {
                                    controllerCover.setControllerShown(false);
                                }
                                episodeCover.setShown(true);
                                episodeCover.setEpisodeIndex(episodeIndex);
                            }

                            return true;
                        }
                    }
                    // With the controller shown, down moves a multi-episode title to the episode
                    // list at the current index and hides the controller; for a single episode the
                    // key is consumed with no change. On a one-episode film the first down opens
                    // the controller and a second down does nothing.
                    if (action == KeyEvent.ACTION_DOWN && !settingCover.isShown()) {
                        if (isFullScreen && controllerCover.isControllerShown()) {
                            if (isMultiEpisode()) {
                                if (controllerCover.isControllerShown()) {
                                    controllerCover.setControllerShown(false);
                                }
                                episodeCover.setShown(true);
                                episodeCover.setEpisodeIndex(episodeIndex);
                            }
                            return true;
                        }
                    }
                    break;
                // Every key-down, including auto-repeats while held, adds -10000 ms through
                // seekBy, and only the key-up calls commitSeek. Holding left for five down events
                // gives seekOffset -50000 before the release commits it. With settings shown the
                // key goes to the default dispatch.
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (settingCover.isShown()) {
                        break;  // 如果设置页面显示，不处理
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        seekBy(-10000);  // 快退 10 秒
                        return true;
                    } else if (action == KeyEvent.ACTION_UP) {
                        // 长按时只在按键松开时更新进度
                        commitSeek();  // 确认跳转进度
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (settingCover.isShown()) {
                        break;  // 如果设置页面显示，不处理
                    }
                    if (action == KeyEvent.ACTION_DOWN) {
                        seekBy(10000);  // 快进 10 秒
                        return true;
                    } else if (action == KeyEvent.ACTION_UP) {
                        // 长按时只在按键松开时更新进度
                        commitSeek();  // 确认跳转进度
                        return true;
                    }
                    break;
                // These keys toggle on key-up only, so a held key toggles once; pausing keeps the
                // controller up by cancelling its hide timer and resuming hides it. MEDIA_PAUSE
                // shares this branch, so it also resumes a paused player.
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // 切换暂停/播放状态
                    if (!settingCover.isShown() && action == KeyEvent.ACTION_UP) {
                        if (mVideo.isPlaying()) {
                            mVideo.pause();
                            controllerCover.setControllerShown(true);
                            controllerCover.cancelHideTimer();
                        } else {
                            mVideo.resume();
                            controllerCover.setControllerShown(false);
                        }
                        return true;
                    }
                    break;
                // Next-track on key-down for multi-episode titles; on the last episode
                // playNextEpisode deletes the history row and, in full screen, calls
                // onBackPressed, which closes the top layer or leaves full screen.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (isMultiEpisode() && action == KeyEvent.ACTION_DOWN) {
                        // 切换到下一集
                        playNextEpisode();
                    }
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (isMultiEpisode() && action == KeyEvent.ACTION_DOWN) {
                        // 切换到上一集
                        if (episodeIndex > 0) {
                            // Mirror of playNextEpisode going backwards: the error flag is cleared
                            // and the current item is unmarked before episodeIndex changes,
                            // because setEpisodePlaying works on the item at episodeIndex, and the
                            // old episode is stopped before the new one starts.
                            isHandlingError = false;
                            setEpisodePlaying(false);
                            episodeIndex--;
                            mVideo.stop();
                            playCurrentEpisode();
                            controllerCover.setControllerShown(true);
                        } else {
                            // On the first episode the history row is deleted and onBackPressed
                            // closes the top layer or leaves full screen, so a previous-track
                            // press there also drops saved progress.
                            AppDatabase.getInstance().deleteHistory(video.getVod_id());
                            if (isFullScreen) {
                                onBackPressed();
                            }
                        }
                    }
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Touches are swallowed under the same canOperation rule as keys, so input waits until a
     * resume seek completes.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!App.instance.isCanOperation()) {
            AppUtils.logLong(TAG,"[Ciel_Debug] dispatchTouchEvent: " + "isCanOperation : " + App.instance.isCanOperation(), false);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Tablet double-back window: the first back press outside full screen sets this and shows a
     * hint, CANCEL_EXIT clears it after 2000 ms, and a second press inside the window finishes the
     * screen.
     */
    public boolean isExitPending = false;

    /**
     * In full screen, back closes one layer per press: settings, then a shown controller unless
     * paused, then the episode list, and finally full screen itself. Closing the episode list
     * while paused brings the controller back. A paused player's controller is not closed here, so
     * that press goes on to the episode list check or leaves full screen.
     */
    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            if (settingCover.isShown()) {
                settingCover.setShown(false);
            } else if (controllerCover.isControllerShown() && mVideo.getState() != BaseInternalPlayer.STATE_PAUSED) {
                controllerCover.setControllerShown(false);
            } else if (episodeCover.isShown()) {
                episodeCover.setShown(false);
                if (mVideo.getState() == BaseInternalPlayer.STATE_PAUSED) {
                    controllerCover.setControllerShown(true);
                }
            } else {
                setFullScreenMode(!isFullScreen);
            }
        } else {
            // Outside full screen, tablets need two presses within two seconds while phones finish
            // at once; super.onBackPressed runs after finish.
            if (ScreenUtil.isTablet(this)) {
                if (!isExitPending) {
                    isExitPending = true;
                    Toast.makeText(this, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessageDelayed(CANCEL_EXIT, 2000);
                    return;
                } else {
                    finish();
                }
            } else {
                finish();
            }
            super.onBackPressed();
        }
    }

    /**
     * Fetches details by vod id and, on success, binds the text and cover, fills the episode
     * lists, restores the saved episode, sets the star and starts playback, then requests
     * recommendations. playCurrentEpisode depends on video and episodeIndex being set first.
     */
    public final void loadVideoDetail(final long vodId, String mediaType) {
        showLoading();
        final String url = ApiUrls.getVodInfoUrl();
        new GetRequest<Header<Video>>(url)
                .tag(this)
                .params("vod_id", vodId)
                .execute(new ApiCallback<Header<Video>>() {
                    @Override
                    public void onSuccess(Response<Header<Video>> response) {
                        // The reply can arrive after the screen has closed; returning here keeps
                        // it away from destroyed views.
                        if (isDestroyed()) {
                            return;
                        }
                        // Any nonzero code, or no data, is treated as failure: the server message
                        // is shown and the screen closes.
                        if (response.body().code != 0 || response.body().data == null) {
                            Toast.makeText(VideoDetailActivity.this, response.body().msg, Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        // The preview gets a black background and stays visible until the player
                        // reports STATE_STARTED.
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(Color.BLACK);
                        iv_preview.setBackground(background);
                        iv_preview.setVisibility(View.VISIBLE);
                        seek_media.setVisibility(View.INVISIBLE);
                        full_screen.setVisibility(View.VISIBLE);
                        collecting.setVisibility(View.VISIBLE);
                        mVideo.setVisibility(View.VISIBLE);
                        Video v = response.body().data;
                        if (v != null) {
                            // serializeNulls makes the logged JSON include null fields; the JSON
                            // is used only for the log.
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.serializeNulls();
                            String json = gsonBuilder.create().toJson(v);
                            AppUtils.logLong(TAG, "[Ciel_Debug] onSuccess: " + json, false);
                            video = v;
                            bindVideoInfo(VideoDetailActivity.this, v);
                            List<Video.Episode> episodes = v.getVod_detailsDetails();
                            // A title with no episode list shows a play error and files a silent
                            // feedback report with isToast false, yet still continues;
                            // playCurrentEpisode then takes its replay branch.
                            if (episodes == null) {
                                Toast.makeText(VideoDetailActivity.this, getResources().getString(R.string.play_error), Toast.LENGTH_SHORT).show();
                                reportFeedback(VideoDetailActivity.this, new PlayerOption.Option("", getResources().getString(R.string.play_error), 0, null, false), false);
                            }
                            // Titles with more than one episode fill both episode adapters and
                            // build range labels of ten. The loop runs ceil(n/10) times and only
                            // the last label uses n % 10: 23 episodes give 1-10, 11-20, 21-23; 21
                            // give 1-10, 11-20, 21; 30 give 1-10, 11-20, 21-30.
                            if (episodes != null && episodes.size() > 1) {
                                episodeAdapter.clear();
                                episodeGroupAdapter.clear();
                                episodeContentAdapter.clear();
                                episodeAdapter.addAll(0, episodes);
                                episodeContentAdapter.addAll(0, episodes);
                                for (int i = 0; i < Math.ceil(episodes.size() / 10.0); i++) {
                                    if (i == Math.ceil(episodes.size() / 10.0) - 1) {
                                        int rem = episodes.size() % 10;
                                        if (rem > 1) {
                                            episodeGroupAdapter.add((i * 10 + 1) + "-" + (i * 10 + rem));
                                        } else if (rem == 1) {
                                            episodeGroupAdapter.add(i * 10 + rem + "");
                                        } else {
                                            episodeGroupAdapter.add((i * 10 + 1) + "-" + (i * 10 + 10));
                                        }
                                    } else {
                                        episodeGroupAdapter.add((i * 10 + 1) + "-" + (i * 10 + 10));
                                    }
                                }
                            } else {
                                // With one episode or none, the episode rows are hidden and focus
                                // from the full-screen and favorite buttons goes straight to the
                                // recommendation row.
                                episode_content.setVisibility(View.GONE);
                                episode_group.setVisibility(View.GONE);
                                full_screen.setNextFocusLeftId(R.id.recommend_content);

                                full_screen.setNextFocusDownId(R.id.recommend_content);

                                collecting.setNextFocusDownId(R.id.recommend_content);
                                recommendPresenter.isVideoDetail = true;
                            }
                        }
                        hideLoading();
                        // Skipped in full screen so focus is not pulled out of the player if full
                        // screen was entered before the reply arrived.
                        if (!isFullScreen) {
                            full_screen.requestFocus();
                        }
                        // A saved history row sets episodeIndex so playback continues the last
                        // watched episode; without one it keeps its initial 0.
                        history = AppDatabase.getInstance().getHistory(video.getVod_id());
                        if (history != null) {
                            episodeIndex = history.getEpisode();
                        }
                        Favorites favorites = AppDatabase.getInstance().findFavorite(video.getVod_id());
                        if (favorites == null) {
                            icon_star.setImageResource(R.mipmap.star_no);
                        } else {
                            icon_star.setImageResource(R.mipmap.star_yes);
                        }
                        update.setVisibility(isMultiEpisode() ? View.VISIBLE : View.GONE);
                        // 只有多集且非平板时显示选集按钮
                        boolean hasEpisodes = isMultiEpisode();
                        // The controller's episode button uses the same multi-episode test plus a
                        // tablet check on the cover's context.
                        TextView mTvEpisode = controllerCover.mTvEpisode;
                        if (mTvEpisode != null) {
                            mTvEpisode.setVisibility(!hasEpisodes || ScreenUtil.isTablet(controllerCover.mContext) ? View.GONE : View.VISIBLE);
                        }
                        // Playback starts before the recommendation request, which sends the
                        // title's vod type as type_str.
                        playCurrentEpisode();

                        loadRecommend(null,v.getVod_type());
                    }
                });
    }

    /**
     * Builds the same feedback as the update button but with the option name in parentheses after
     * the title, and FeedbackCallback uses isToast to decide on a message. context.video must be
     * set, since its id and name are read first.
     */
    public static void reportFeedback(VideoDetailActivity context, PlayerOption.Option option, boolean isToast) {
        Feedback feedback = new Feedback();
        feedback.setVideo_id((int) context.video.getVod_id());
        feedback.setError_content(context.video.getVod_name() + "(" + option.getName() + ")");
        feedback.setError_type("点播");
        List<Video.Episode> episodes = context.video.getVod_detailsDetails();
        if (episodes != null && context.episodeIndex < episodes.size()) {
            Video.Episode episode = episodes.get(context.episodeIndex);
            if (episode != null) {
                feedback.setEpisodes(episode.getEpisodesInt());
            }
        }
        feedback.setClient_language(Locale.getDefault().toString());
        String url = ApiUrls.getFeedbackUrl();
        new GetRequest<Header<Object>>(url)
                .tag(context)
                .params("data", new GsonBuilder().create().toJson(feedback))
                .execute(new FeedbackCallback(context, isToast));
    }

    /**
     * Intent recommendations win: each Vod is copied into a Recommend, with the id narrowed to
     * int, and the adapter is replaced. Otherwise the adapter is cleared and a request is sent,
     * with a non-empty recommendKey used as the request URL itself; playLocalUrls passes its md5
     * extra here. The title is made visible only when the reply has items.
     */
    public final void loadRecommend(String recommendKey,String type) {
        if (recommendVideos != null && recommendVideos.size() > 0) {
            List<Recommend> recommendList = new ArrayList();
            for (int i = 0; i < recommendVideos.size(); i++) {
                Vod video = recommendVideos.get(i);
                Recommend recommend = new Recommend();
                recommend.setVod_id((int) video.getVod_id());
                recommend.setVod_big(video.getVod_big());
                recommend.setVod_name(video.getName());
                recommend.setVod_name_en(video.getTitle());
                recommend.setVod_captions(video.isVod_captions());
                recommend.setVod_multitrack(video.isVod_multitrack());
                recommend.setVod_type(video.getVod_type());
                recommendList.add(recommend);
            }
            recommendAdapter.clear();
            recommendAdapter.addAll(0,recommendList);
        } else {
            // The split only logs the first word of a multi-word title and does not change the
            // request.
            recommendAdapter.clear();
            if(video != null){
                String[] splitTitle = video.getVod_name().split(" ");
                if(splitTitle.length > 1){
                    String titleKey = splitTitle[0];
                    AppUtils.logLong(TAG,"[Ciel_Debug] getRecommend recommendKey: " + titleKey, false);
                }
            }

            // The request reads video.getVod_name() and getSync_type(), so video must be set
            // before this branch runs.
            String url = TextUtils.isEmpty(recommendKey) ? ApiUrls.getRecommendVodUrl() : recommendKey;
            new GetRequest<Header<List<Recommend>>>(url)
                    .tag(this)
                    .params("type_str", type)
                    .params("video_name", video.getVod_name())
                    .params("video_type", video.getSync_type())
                    .execute(new ApiCallback<Header<List<Recommend>>>() {
                        @Override
                        public void onSuccess(Response<Header<List<Recommend>>> response) {
                            List<Recommend> list = response.body().data;
                            if (list != null && list.size() != 0) {
                                mTvRecommendTitle.setVisibility(View.VISIBLE);
                                recommendAdapter.addAll(0, list);
                            }
                        }
                    });
        }
    }

    /**
     * Created during field initialization on the main thread, so its messages run on the UI
     * thread; onDestroy removes all of them.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The retry is counted before the restart so handlePlayError sees it against its
                // limit of three; playCurrentEpisode also drops any other pending AUTO_RETRY.
                case AUTO_RETRY:
                    retryCount++;
                    playCurrentEpisode();
                    break;
                // Closes a 60 second error window: both counters reset, and if the player is still
                // in error a fresh window with new retries begins at once.
                case RESET_HANLDE_PLAY_ERROR:
                    isHandlingError = false;
                    retryCount = 0;
                    if (mVideo.getState() == BaseInternalPlayer.STATE_ERROR) {
                        handlePlayError();
                    }
                    AppUtils.logLong(TAG, "[Ciel_Debug] hanldePlayError: 重置播放处理", false);
                    break;
                case CANCEL_EXIT:
                    isExitPending = false;
                    break;
                case SHOW_FULL_SCREEN:
                    setFullScreenMode(true);
                    break;
                // Scheduled on a start with no history, playTimeoutSeconds after
                // PLAYER_EVENT_ON_START; it only clears isFirstPlay.
                case 1052:
                    isFirstPlay = false;
                    break;
            }
        }
    };
    /**
     * Resume requests from the covers are honoured only while the activity is in the foreground,
     * so a cover cannot restart playback while another screen is on top.
     */
    public OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler() {

        @Override
        public void requestResume(BaseVideoView bvv, Bundle bundle) {
            if (AppUtils.isActivityForeground(VideoDetailActivity.this)) {
                super.requestResume(bvv, bundle);
            }
        }

        // The base handling runs first, then the codes below. Code -200 carries a
        // PlayerOption.Option under the key option and is dispatched on its type string; an option
        // whose value has the wrong class is ignored.
        @Override
        public void onAssistHandle(BaseVideoView bvv, int eventCode, Bundle bundle) {
            super.onAssistHandle(bvv, eventCode, bundle);
            switch (eventCode) {
                case -200:
                    PlayerOption.Option option = (PlayerOption.Option) bundle.getSerializable("option");
                    if (option != null) {
                        switch (option.getType()) {
                            // The ratio is saved under play_ratio and applied now; STATE_STARTED
                            // applies AppUtils.getPlayRatio() again on every start.
                            case "resolution":
                                if (option.getValue() instanceof AspectRatio) {
                                    AspectRatio ratio = (AspectRatio) option.getValue();
                                    Hawk.put("play_ratio", ratio);
                                    mVideo.setAspectRatio(ratio);
                                }
                                break;
                            // playbackSpeed keeps the requested value even when the player refuses
                            // it; the player then runs at 1.0 with an error toast, and the value
                            // is tried again at the next STATE_STARTED.
                            case "speed":
                                if (option.getValue() instanceof Float) {
                                    float speed = (Float) option.getValue();
                                    playbackSpeed = speed;
                                    if (!mVideo.setSpeed(speed)) {
                                        mVideo.setSpeed(1.0f);
                                        Toast.makeText(VideoDetailActivity.this, "Error", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                break;
                            // Subtitle size, color and typeface are each saved with Hawk and
                            // applied to the subtitle cover when it exists; the typeface is stored
                            // as its toString text.
                            case "subtitle_textsize":
                                if (option.getValue() instanceof Integer) {
                                    int size = (Integer) option.getValue();
                                    Hawk.put("subtitle_size", size);
                                    if (subtitleCover != null) {
                                        subtitleCover.applyTextSize(size);
                                    }
                                }
                                break;
                            case "subtitle_color":
                                if (option.getValue() instanceof Integer) {
                                    int color = (Integer) option.getValue();
                                    Hawk.put("subtitle_color", color);
                                    if (subtitleCover != null) {
                                        subtitleCover.applyTextColor(color);
                                    }
                                }
                                break;
                            case "subtitle_typeface":
                                if (option.getValue() instanceof Typeface) {
                                    Typeface typeface = (Typeface) option.getValue();
                                    Hawk.put("subtitle_typeface", typeface.toString());
                                    if (subtitleCover != null) {
                                        subtitleCover.applyTypeface(typeface);
                                    }
                                }
                                break;
                            // An ImTrackInfo value switches the embedded video, audio or subtitle
                            // track by id and records its index; a TimedTextSource value loads an
                            // external subtitle file; any other value opens the subtitle dialog.
                            case "subtitle_srt":
                            case "subtitle_track":
                            case "audio_track":
                            case "video_track":
                            case "subtitle_setting":
                                AppUtils.logLong(TAG, "[Ciel_Debug] onAssistHandle track click: " + option, false);
                                if (option.getValue() instanceof ImTrackInfo) {
                                    ImTrackInfo trackInfo = (ImTrackInfo) option.getValue();
                                    if (trackInfo.getTrackType() == ImTrackInfo.TRACK_TYPE_VIDEO) {
                                        mVideo.setVideoTrack(trackInfo.getTrackId());
                                        mVideo.setVideoIndex(option.getIndex());
                                    } else if (trackInfo.getTrackType() == ImTrackInfo.TRACK_TYPE_AUDIO) {
                                        mVideo.setAudioTrack(trackInfo.getTrackId());
                                        mVideo.setAudioIndex(option.getIndex());
                                    } else if (trackInfo.getTrackType() == ImTrackInfo.TRACK_TYPE_SUBTITLE) {
                                        mVideo.setSubtitleTrack(trackInfo.getTrackId());
                                        // When the setting cover lists external subtitles, the
                                        // option index is lowered by one before it is stored, so
                                        // option 3 is stored as subtitle index 2. Choosing an
                                        // embedded track unhides the cover and releases any
                                        // external SRT.
                                        if (settingCover.subtitleList.size() > 0) {//有外挂字幕
                                            mVideo.setSubtitleIndex(option.getIndex() - 1);
                                        } else {//没有外挂字幕
                                            mVideo.setSubtitleIndex(option.getIndex());
                                        }
                                        subtitleCover.setSubtitleHidden(false);
                                        subtitleCover.destroySrt();
                                    }
                                } else if (option.getValue() instanceof TimedTextSource) {
                                    // Only with subtitles enabled in the app config: the chosen
                                    // language code is saved as subtitle_language, which
                                    // playCurrentEpisode reads to put the matching source first
                                    // next time, and the file at the source path is attached using
                                    // the current dataSource data string.
                                    if (AppConfigHolder.getInstance().config.isSubtitleEnabled()) {
                                        TimedTextSource timedTextSource = (TimedTextSource) option.getValue();
                                        String languageCode = PlayerUtils.getLanguageCode(timedTextSource);
                                        AppUtils.logLong(TAG, "[Ciel_Debug] onAssistHandle set languageCode: " + languageCode, false);
                                        if (!TextUtils.isEmpty(languageCode)) {
                                            Hawk.put("subtitle_language", languageCode);
                                        }
                                        mVideo.setSubtitleIndex(option.getIndex() - 1);
                                        subtitleCover.attachSubtitle(mVideo, timedTextSource.getPath(), dataSource.getData());
                                    }
                                } else {
                                    // playCurrentEpisode sets the data string to the episode URL
                                    // only on a tablet with play type other than 2, and to an
                                    // empty string otherwise, so this dialog opens only in that
                                    // tablet case.
                                    if (dataSource != null && !TextUtils.isEmpty(dataSource.getData())) {
                                        settingCover.setShown(false);
                                        SubtitleDialog subtitleDialog = new SubtitleDialog(VideoDetailActivity.this);
                                        subtitleDialog.sourceData = dataSource.getData();
                                        subtitleDialog.videoView = mVideo;
                                        subtitleDialog.subtitlePath = subtitleCover.subtitlePath;
                                        subtitleDialog.setOnDismissListener(new SubtitleDismissListener(this));
                                        subtitleDialog.show();
                                    }
                                }
                                break;
                            case "decode":
                                if (option.getValue() instanceof Integer) {
                                    int decoderType = (Integer) option.getValue();
                                    // The decoder is kept only if switchDecoder accepts it; it is
                                    // then stored globally and through AppUtils.setPlayType,
                                    // per-source settings are cleared and the episode restarts, so
                                    // playCurrentEpisode picks the locator form and subtitle MIME
                                    // type for the new play type.
                                    if (mVideo.switchDecoder(decoderType)) {
                                        PlayerConfig.playerType = decoderType;
                                        AppUtils.setPlayType(decoderType);
                                        resetPlayerSettings(VideoDetailActivity.this);
                                        playCurrentEpisode();
                                    }
                                }
                                break;
                            // The customer-service option opens a confirm dialog; any other
                            // feedback option is reported with a toast.
                            case "feedback":
                                String customerService = getResources().getString(R.string.customer_service);
                                if (TextUtils.equals(option.getName(), customerService)) {
                                    ConfirmDialog dialog = new ConfirmDialog(VideoDetailActivity.this);
                                    dialog.show();
                                } else {
                                    reportFeedback(VideoDetailActivity.this, option, true);
                                }
                                break;
                        }
                    }
                    break;
                case -111:
                    mVideo.stop();
                    break;
                // Code -100 leaves full screen, or outside it clears the cover target and finishes
                // the screen.
                case -100:
                    if (isFullScreen) {
                        setFullScreenMode(!isFullScreen);
                    } else {
                        if(coverTarget != null){
                            Glide.with(VideoDetailActivity.this).clear(coverTarget);
                        }
                        finish();
                    }
                    break;
                // Code -104 requests portrait while in full screen and landscape otherwise;
                // isFullScreen itself is not changed here.
                case -104:
                    setRequestedOrientation(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                // Marks the pause as an interruption so onResume will not resume playback.
                case CODE_REQUEST_PAUSE:
                    isPlayerInterrupted = true;
                    break;
            }
        }
    };

    /**
     * Start position of the current episode; PLAYER_EVENT_ON_PREPARED blocks input when it is
     * nonzero until the seek completes.
     */
    public int lastStartPosition = 0;

    /**
     * False while video is null and for a missing or one-item episode list.
     */
    public final boolean isMultiEpisode() {
        return video != null
                && video.getVod_detailsDetails() != null
                && video.getVod_detailsDetails().size() > 1;
    }

    /**
     * Starts the episode at episodeIndex after posting PlayerStateEvent(0), dropping a pending
     * auto retry and reloading history. With a history row it reuses the stored DataSource and
     * resumes at its start position; otherwise it builds a new source, starts at 0 and inserts a
     * row. It then marks the playing item and gives the setting cover an ordered subtitle list. An
     * index past the end does nothing.
     */
    public final void playCurrentEpisode() {
        EventBus.getDefault().post(new PlayerStateEvent(0));
        handler.removeMessages(AUTO_RETRY);
        history = AppDatabase.getInstance().getHistory(video.getVod_id());
        List<Video.Episode> episodes = video.getVod_detailsDetails();
        if (episodes != null && episodeIndex < episodes.size()) {
            Video.Episode episode = episodes.get(episodeIndex);
            if (episode == null) {
                return;
            }
            int currentPosition = 0;
            boolean isSave = false;
            // A series switching to another episode than the saved one rewrites the row to the new
            // episode with start position getJumpStart(), yet this play starts at 0. Saved episode
            // 2 at 600000 ms with index now 3 gives a row for episode 3 and playback from 0. The
            // same episode, or a film, resumes at getStartPos().
            if (history != null) {
                currentPosition = history.getStartPos();
                if (isMultiEpisode()) {
                    AppUtils.logLong(TAG, "[Ciel_Debug] play: " + video.getVod_name() + " 是剧集", false);
                    if (history.getEpisode() != episodeIndex) {
                        AppUtils.logLong(TAG, "[Ciel_Debug] play: 剧集不是同一集，设置了历史记录集数：" + episodeIndex, false);
                        history.setEpisode(episodeIndex);
                        AppUtils.logLong(TAG, "[Ciel_Debug] play: 剧集不是同一集，设置了智能开头：" + history.getJumpStart(), false);
                        history.setStartPos(history.getJumpStart());
                        AppUtils.logLong(TAG, "[Ciel_Debug] play: 剧集开始播放位置：" + history.getJumpStart(), false);
                        isSave = true;
                        currentPosition = 0;
                    }
                } else {
                    AppUtils.logLong(TAG, "[Ciel_Debug] play: " + video.getVod_name() + " 是电影", false);
                    AppUtils.logLong(TAG, "[Ciel_Debug] play: 电影开始播放位置：" + currentPosition, false);
                }
                // The changed row gets the current time as its date before it is updated.
                if (isSave) {
                    if (history != null) {
                        history.setDate(System.currentTimeMillis());
                    }
                    AppDatabase.getInstance().historyDao.update(history);
                }
                // The stored source is reused with its locator rewritten: play type 2 uses a URI
                // with one User-Agent header and empty data, a tablet otherwise uses the URL as
                // the data string, and any other case uses a URI with a different User-Agent
                // header. The new-source branch below repeats the same three-way choice.
                dataSource = history.getDataSource();
                if (AppUtils.getPlayType() == 2){
                    dataSource.setData("");
                    dataSource.setUri(Uri.parse(episode.getUrl()));
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("User-Agent", "8871");
                    dataSource.setExtra(extra);
                } else if(ScreenUtil.isTablet(this)){
                    dataSource.setData(episode.getUrl());
                }else {
                    dataSource.setData("");
                    dataSource.setUri(Uri.parse(episode.getUrl()));
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("User-Agent", "com.garrarel.imlive.tw/8871");
                    dataSource.setExtra(extra);
                }
                // Series titles join the name, the formatted episode hint from getEpisodesInt()
                // and getEpisodes() with dashes; films use the name alone.
                if (isMultiEpisode()) {
                    dataSource.setTitle(video.getVod_name() + "-"
                            + String.format(getResources().getString(R.string.episode_hint), episode.getEpisodesInt())
                            + "-" + episode.getEpisodes());
                } else {
                    dataSource.setTitle(video.getVod_name());
                }
                mVideo.setDataSource(dataSource);
                lastStartPosition = currentPosition;
                // lastStartPosition is set first so PLAYER_EVENT_ON_PREPARED can read it; position
                // 0 uses the plain start.
                if (currentPosition == 0) {
                    mVideo.start();
                } else {
                    mVideo.start(currentPosition);
                }
            } else {
                // No history: isFirstPlay schedules message 1052 on start, and the new source
                // carries the id, both titles, getVod_big as sid, getVod_bak as pic and the
                // episode index, because the History row is built from it.
                isFirstPlay = true;
                dataSource = new DataSource();
                if (AppUtils.getPlayType() == 2){
                    dataSource.setData("");
                    dataSource.setUri( Uri.parse(episode.getUrl()));
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("User-Agent", "8871");
                    dataSource.setExtra(extra);
                } else if(ScreenUtil.isTablet(this)){
                    dataSource.setData(episode.getUrl());
                }else {
                    dataSource.setData("");
                    dataSource.setUri(Uri.parse(episode.getUrl()));
                    HashMap<String, String> extra = new HashMap<>();
                    extra.put("User-Agent", "com.garrarel.imlive.tw/8871");
                    dataSource.setExtra(extra);
                }
                dataSource.setId(video.getVod_id());
                if (isMultiEpisode()) {
                    dataSource.setTitle(video.getVod_name() + "-"
                            + String.format(getResources().getString(R.string.episode_hint), episode.getEpisodesInt())
                            + "-" + episode.getEpisodes());
                } else {
                    dataSource.setTitle(video.getVod_name());
                }
                dataSource.seteTitle(video.getVod_name_en());
                dataSource.setSid(video.getVod_big());
                dataSource.setPic(video.getVod_bak());
                dataSource.setEpisode(episodeIndex);
                dataSource.setLive(false);
                mVideo.setDataSource(dataSource);
                lastStartPosition = 0;
                mVideo.start();
                // The row is created from this source with start position 0 and the vod type,
                // after playback has been started.
                history = new History(dataSource);
                history.setVod_type(video.getVod_type());
                history.setStartPos(0);
                AppDatabase.getInstance().insertHistory(history);
            }
            // Only multi-episode titles fill the episode adapters, so the playing marker is set
            // only for them.
            if (episodes.size() > 1) {
                setEpisodePlaying(true);
            }
            episode_content.setSelectedPosition(episodeIndex);
            // The current episode's external subtitles become TimedTextSource entries; the MIME
            // type is application/x-subrip for play types 0 and 2 and empty for any other.
            ArrayList<TimedTextSource> subtitleSourceList = new ArrayList<>();
            if (video != null && video.getVod_detailsDetails() != null && video.getVod_detailsDetails().size() != 0) {
                List<Video.Episode> details = video.getVod_detailsDetails();
                if (details != null && episodeIndex <= details.size() && details.get(episodeIndex) != null) {
                    List<Subtitle> subtitles = details.get(episodeIndex).getSubtitledata();
                    if (subtitles != null && subtitles.size() > 0) {
                        for (int i = 0; i < subtitles.size(); i++) {
                            Subtitle subtitle = subtitles.get(i);
                            String mimeType = AppUtils.getPlayType() == 0 || AppUtils.getPlayType() == 2 ? "application/x-subrip" : "";
                            TimedTextSource source = new TimedTextSource(subtitle.getPath(), mimeType);
                            source.setLanguage(subtitle.getLanguage());
                            source.setLable(subtitle.getTitle());
                            subtitleSourceList.add(source);
                        }
                        //设置默认字幕
                        ListIterator<TimedTextSource> iterator = subtitleSourceList.listIterator();
                        // Default subtitle choice. The first pass drops incomplete entries until
                        // it meets the code saved as subtitle_language and takes that one out. If
                        // none matched, the second pass uses the app locale: a zh_CN source when
                        // the app locale is zh_CN, a zh_TW source when the app country is tw or
                        // hk, otherwise a source whose code equals the app language. The pick goes
                        // back at index 0, so app locale zh_HK with codes en and zh_TW moves zh_TW
                        // first.
                        Locale appLocale = ContextHelper.getInstance().getLocale();
                        TimedTextSource newTimedTextSource = null;
                        while (iterator.hasNext()) {
                            TimedTextSource source = iterator.next();
                            String languageCode = PlayerUtils.getLanguageCode(source);
                            if (TextUtils.isEmpty(source.getPath())
                                    || TextUtils.isEmpty(source.getLanguage())
                                    || TextUtils.isEmpty(source.getLable())) {
                                iterator.remove();
                                continue;
                            }
                            String subtitleLanguageCode = Hawk.get("subtitle_language", "");
                            if (TextUtils.equals(subtitleLanguageCode, languageCode)) {
                                iterator.remove();
                                newTimedTextSource = source;
                                break;
                            }
                        }
                        iterator = subtitleSourceList.listIterator();
                        while (iterator.hasNext() && newTimedTextSource == null) {
                            TimedTextSource source = iterator.next();
                            String languageCode = PlayerUtils.getLanguageCode(source);
                            if (TextUtils.isEmpty(source.getPath())
                                    || TextUtils.isEmpty(source.getLanguage())
                                    || TextUtils.isEmpty(source.getLable())) {
                                iterator.remove();
                                continue;
                            }
                            if (TextUtils.equals(languageCode, Locale.SIMPLIFIED_CHINESE.toString())) {
                                if (TextUtils.equals(languageCode, appLocale.toString())) {
                                    iterator.remove();
                                    newTimedTextSource = source;
                                }
                            } else if (TextUtils.equals(languageCode, Locale.TRADITIONAL_CHINESE.toString())) {
                                if (TextUtils.equals("tw", appLocale.getCountry().toLowerCase())
                                        || TextUtils.equals("hk", appLocale.getCountry().toLowerCase())) {
                                    iterator.remove();
                                    newTimedTextSource = source;
                                }
                            } else {
                                if (TextUtils.equals(languageCode, appLocale.getLanguage())) {
                                    iterator.remove();
                                    newTimedTextSource = source;
                                }
                            }
                        }
                        if (newTimedTextSource != null) {
                            subtitleSourceList.add(0, newTimedTextSource);
                        }
                    }
                }
            }
            // The setting cover keeps this ordered list, and PLAYER_EVENT_ON_INIT_SUBTITLE_OK
            // later reads it to attach the entry at the player's subtitle index.
            settingCover.setSubtitles(subtitleSourceList);
        } else if (episodes == null) {
            // URLs passed in the intent keep no episode list: the source they set plays again.
            mVideo.rePlay(0);
        }
    }

    /**
     * One error round: handlePlayError opens a 60 second window with this flag and allows up to
     * three automatic retries counted in retryCount; STATE_STARTED clears both, while an episode
     * change clears only the flag.
     */
    public boolean isHandlingError = false;
    public int retryCount = 0;

    /**
     * Timer updates save the position; every other event is first logged by name, and the switch
     * after that acts on subtitle init, status changes, prepare, completion, seek completion,
     * buffering and start.
     */
    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        if (eventCode == PLAYER_EVENT_ON_TIMER_UPDATE) {
            // Only positive positions are written, so a tick at 0 at the start of playback does
            // not overwrite saved progress.
            if (mVideo.getCurrentPosition() > 0) {
                AppDatabase.getInstance().updatePlayPosition(video.getVod_id(), mVideo.getCurrentPosition());
            }
            // On tablets, for series, the saved completeEnd is compared with the position: no
            // pending seek, completeEnd above 0, a duration over 300000 ms, the position at or
            // past completeEnd and a playing player. When all hold, the position and completeEnd
            // are logged.
            if (isMultiEpisode() && ScreenUtil.isTablet(this)) {
                History save = AppDatabase.getInstance().getHistory(video.getVod_id());
                if (save != null) {
                    int completeEnd = save.getCompleteEnd();
                    if (seekOffset == 0 && completeEnd > 0 && mVideo.getDuration() > 300000
                            && mVideo.getCurrentPosition() >= completeEnd && mVideo.getState() != BaseInternalPlayer.STATE_IDLE
                            && mVideo.getState() != BaseInternalPlayer.STATE_INITIALIZED && mVideo.isPlaying()) {
                        AppUtils.logLong(TAG, "[Ciel_Debug] exitByEnd CurrentPosition: " + mVideo.getCurrentPosition(), false);
                        AppUtils.logLong(TAG, "[Ciel_Debug] exitByEnd: completeEnd: " + completeEnd, false);
                    }
                }
            }
        } else {
            // Turns the event code into its constant name for the log; codes not listed are
            // labelled UNKNOW.
            String eventStr = "eventCode = [" + eventCode + ": ";
            switch (eventCode) {
                case 99020:
                    eventStr += "PLAYER_EVENT_ON_VIDEO_ROTATION_CHANGED";
                    break;
                case PLAYER_EVENT_ON_PROVIDER_DATA_ERROR:
                    eventStr += "PLAYER_EVENT_ON_PROVIDER_DATA_ERROR";
                    break;
                case PLAYER_EVENT_ON_PROVIDER_DATA_SUCCESS:
                    eventStr += "PLAYER_EVENT_ON_PROVIDER_DATA_SUCCESS";
                    break;
                case PLAYER_EVENT_ON_PROVIDER_DATA_START:
                    eventStr += "PLAYER_EVENT_ON_PROVIDER_DATA_START";
                    break;
                case PLAYER_EVENT_CHANGE_SUBTITLE_START:
                    eventStr += "PLAYER_EVENT_CHANGE_SUBTITLE_START";
                    break;
                case PLAYER_EVENT_ON_INIT_SUBTITLE_OK:
                    eventStr += "PLAYER_EVENT_ON_INIT_SUBTITLE_OK";
                    break;
                case PLAYER_EVENT_ON_STATUS_CHANGE:
                    eventStr += "PLAYER_EVENT_ON_STATUS_CHANGE";
                    break;
                case PLAYER_EVENT_ON_SUBTITLE_TIMED_OUT:
                    eventStr += "PLAYER_EVENT_ON_SUBTITLE_TIMED_OUT";
                    break;
                case PLAYER_EVENT_ON_UNSUPPORTED_SUBTITLE:
                    eventStr += "PLAYER_EVENT_ON_UNSUPPORTED_SUBTITLE";
                    break;
                case PLAYER_EVENT_ON_TIMED_TEXT_ERROR:
                    eventStr += "PLAYER_EVENT_ON_TIMED_TEXT_ERROR";
                    break;
                case PLAYER_EVENT_ON_METADATA_UPDATE:
                    eventStr += "PLAYER_EVENT_ON_METADATA_UPDATE";
                    break;
                case PLAYER_EVENT_ON_NOT_SEEK_ABLE:
                    eventStr += "PLAYER_EVENT_ON_NOT_SEEK_ABLE";
                    break;
                case PLAYER_EVENT_ON_BAD_INTERLEAVING:
                    eventStr += "PLAYER_EVENT_ON_BAD_INTERLEAVING";
                    break;
                case PLAYER_EVENT_ON_NETWORK_BANDWIDTH:
                    eventStr += "PLAYER_EVENT_ON_NETWORK_BANDWIDTH";
                    break;
                case PLAYER_EVENT_ON_AUDIO_SEEK_RENDERING_START:
                    eventStr += "PLAYER_EVENT_ON_AUDIO_SEEK_RENDERING_START";
                    break;
                case PLAYER_EVENT_ON_AUDIO_DECODER_START:
                    eventStr += "PLAYER_EVENT_ON_AUDIO_DECODER_START";
                    break;
                case PLAYER_EVENT_ON_AUDIO_RENDER_START:
                    eventStr += "PLAYER_EVENT_ON_AUDIO_RENDER_START";
                    break;
                case PLAYER_EVENT_ON_TIMER_UPDATE:
                    eventStr += "PLAYER_EVENT_ON_TIMER_UPDATE";
                    break;
                case PLAYER_EVENT_ON_PREPARED:
                    eventStr += "PLAYER_EVENT_ON_PREPARED";
                    break;
                case PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE:
                    eventStr += "PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE";
                    break;
                case PLAYER_EVENT_ON_PLAY_COMPLETE:
                    eventStr += "PLAYER_EVENT_ON_PLAY_COMPLETE";
                    break;
                case PLAYER_EVENT_ON_VIDEO_RENDER_START:
                    eventStr += "PLAYER_EVENT_ON_VIDEO_RENDER_START";
                    break;
                case PLAYER_EVENT_ON_SEEK_COMPLETE:
                    eventStr += "PLAYER_EVENT_ON_SEEK_COMPLETE";
                    break;
                case PLAYER_EVENT_ON_SEEK_TO:
                    eventStr += "PLAYER_EVENT_ON_SEEK_TO";
                    break;
                case PLAYER_EVENT_ON_BUFFERING_UPDATE:
                    eventStr += "PLAYER_EVENT_ON_BUFFERING_UPDATE";
                    break;
                case PLAYER_EVENT_ON_BUFFERING_END:
                    eventStr += "PLAYER_EVENT_ON_BUFFERING_END";
                    break;
                case PLAYER_EVENT_ON_BUFFERING_START:
                    eventStr += "PLAYER_EVENT_ON_BUFFERING_START";
                    break;
                case PLAYER_EVENT_ON_DESTROY:
                    eventStr += "PLAYER_EVENT_ON_DESTROY";
                    break;
                case PLAYER_EVENT_ON_RESET:
                    eventStr += "PLAYER_EVENT_ON_RESET";
                    break;
                case PLAYER_EVENT_ON_STOP:
                    eventStr += "PLAYER_EVENT_ON_STOP";
                    break;
                case PLAYER_EVENT_ON_RESUME:
                    eventStr += "PLAYER_EVENT_ON_RESUME";
                    break;
                case PLAYER_EVENT_ON_PAUSE:
                    eventStr += "PLAYER_EVENT_ON_PAUSE";
                    break;
                case PLAYER_EVENT_ON_START:
                    eventStr += "PLAYER_EVENT_ON_START";
                    break;
                case PLAYER_EVENT_ON_SURFACE_UPDATE:
                    eventStr += "PLAYER_EVENT_ON_SURFACE_UPDATE";
                    break;
                case PLAYER_EVENT_ON_SURFACE_HOLDER_UPDATE:
                    eventStr += "PLAYER_EVENT_ON_SURFACE_HOLDER_UPDATE";
                    break;
                case PLAYER_EVENT_ON_DATA_SOURCE_SET:
                    eventStr += "PLAYER_EVENT_ON_DATA_SOURCE_SET";
                    break;
                default:
                    eventStr += "UNKNOW";
                    break;
            }
            eventStr += "]\n bundle = [" + bundle + "]";
            AppUtils.logLong(TAG, "[Ciel_Debug] printPlayrEvent: " + eventStr, false);
        }

        switch (eventCode) {
            // The player's subtitle index covers the external sources first and the embedded
            // tracks after them. With 2 external sources and 3 embedded tracks, index 1 attaches
            // external source 1, and index 3 selects embedded track 1 by its id.
            case PLAYER_EVENT_ON_INIT_SUBTITLE_OK:
                List<ImTrackInfo> subtitles = mVideo.getSubtitleTracks();
                List<TimedTextSource> subtitleSourceList = settingCover.subtitleList;
                int subtitleSourcesSize = subtitleSourceList != null ? subtitleSourceList.size() : 0;
                int index = mVideo.getPlayer().getSubtitleIndex();
                AppUtils.logLong(TAG, "[Ciel_Debug] initSubtitleTrack subtitleIndex: " + index, false);
                if (index >= 0 && subtitleSourceList != null && index < subtitleSourceList.size()) {//设置url字幕
                    TimedTextSource source = subtitleSourceList.get(index);
                    AppUtils.logLong(TAG, "[Ciel_Debug] initSubtitleTrack timedTextSources size: " + subtitleSourceList.size(), false);
                    AppUtils.logLong(TAG, "[Ciel_Debug] initSubtitleTrack rtSubtitlePath: " + source.getPath(), false);
                    subtitleCover.attachSubtitle(mVideo, source.getPath(), dataSource.getData());
                } else if (subtitles != null && index >= subtitleSourcesSize && index < subtitles.size() + subtitleSourcesSize) {
                    ImTrackInfo subtitle = subtitles.get(index - subtitleSourcesSize);
                    AppUtils.logLong(TAG, "[Ciel_Debug] initSubtitleTrack subtitles size: " + subtitles.size(), false);
                    AppUtils.logLong(TAG, "[Ciel_Debug] initSubtitleTrack TrackId: " + subtitle.getTrackId(), false);
                    mVideo.setSubtitleTrack(subtitle.getTrackId());
                    subtitleCover.setSubtitleHidden(false);
                }
                // The stored audio index is applied again only when there is more than one audio
                // track and the index is below the track count.
                List<ImTrackInfo> audios = mVideo.getAudioTracks();
                int audioTrackIndex = mVideo.getPlayer().getAudioIndex();
                if (audios != null && audioTrackIndex < audios.size() && audios.size() > 1) {
                    mVideo.setAudioTrack(audios.get(audioTrackIndex).getTrackId());
                }
                break;
            case PLAYER_EVENT_ON_STATUS_CHANGE:
                if (bundle != null) {
                    int event = bundle.getInt("int_data");
                    // In the status bundle, -1 starts error handling. Status 3 cancels the pending
                    // error reset, ends the error handling and reapplies the saved ratio and the
                    // chosen speed. Status 2 shows the preview cover outside full screen.
                    if (event == BaseInternalPlayer.STATE_ERROR) {
                        handlePlayError();
                    } else if (event == BaseInternalPlayer.STATE_STARTED) {
                        handler.removeMessages(RESET_HANLDE_PLAY_ERROR);
                        isHandlingError = false;
                        retryCount = 0;
                        AspectRatio ratio = AppUtils.getPlayRatio();
                        mVideo.setAspectRatio(ratio);
                        iv_preview.setVisibility(View.GONE);
                        mVideo.setSpeed(playbackSpeed);
                    } else if (event == BaseInternalPlayer.STATE_PREPARED && !isFullScreen) {
                        iv_preview.setVisibility(View.VISIBLE);
                    }
                }
                break;
            // Keys and touches stay blocked after prepare when the episode starts at a saved
            // position, until PLAYER_EVENT_ON_SEEK_COMPLETE unblocks them.
            case PLAYER_EVENT_ON_PREPARED:
                App.instance.canOperation = lastStartPosition == 0;
                break;
            // Completion chains to the next episode, or on the last one deletes the history row.
            case PLAYER_EVENT_ON_PLAY_COMPLETE:
                playNextEpisode();
                break;
            case PLAYER_EVENT_ON_SEEK_COMPLETE:
                App.instance.canOperation = true;
                break;
            // Buffering watchdog: each buffering start schedules AUTO_RETRY 20000 ms later and
            // buffering end cancels it, so only a stall longer than 20 seconds restarts the
            // episode and counts as a retry.
            case PLAYER_EVENT_ON_BUFFERING_END:
                handler.removeMessages(AUTO_RETRY);
                break;
            case PLAYER_EVENT_ON_BUFFERING_START:
                handler.removeMessages(AUTO_RETRY);
                handler.sendEmptyMessageDelayed(AUTO_RETRY, 20000);
                break;
            // The timed text listener is attached again on every start; on a start with no
            // history, message 1052 is scheduled once, playTimeoutSeconds * 1000 ms later, unless
            // one is already pending.
            case PLAYER_EVENT_ON_START:
                if (subtitleCover != null) {
                    mVideo.setOnTimedTextListener(subtitleCover);
                }
                if (isFirstPlay) {
                    if (!handler.hasMessages(1052)) {
                        handler.sendEmptyMessageDelayed(1052, playTimeoutSeconds * 1000);
                    }
                }
                break;
        }
    }

    /**
     * The first error opens the window by scheduling RESET_HANLDE_PLAY_ERROR in 60000 ms; while it
     * is pending and fewer than three retries have run, a retry follows 1000 ms later. Errors at
     * about 0, 1 and 2 seconds give retries 1, 2 and 3, and a fourth error is only logged until
     * the reset at 60 s clears the count.
     */
    public final void handlePlayError() {
        if (!isHandlingError) {
            AppUtils.logLong(TAG, "[Ciel_Debug] hanldePlayError: " + "没有正在处理错误，设置为正在处理错误，发送60秒计时器", false);
            isHandlingError = true;
            handler.sendEmptyMessageDelayed(RESET_HANLDE_PLAY_ERROR, 60000);
        }
        if (handler.hasMessages(RESET_HANLDE_PLAY_ERROR) && retryCount < 3) {
            AppUtils.logLong(TAG, "[Ciel_Debug] hanldePlayError: " + "重试播放第: " + (retryCount + 1) + "次", false);
            handler.removeMessages(AUTO_RETRY);
            handler.sendEmptyMessageDelayed(AUTO_RETRY, 1000);
        } else {
            AppUtils.logLong(TAG, "[Ciel_Debug] hanldePlayError: " + "重试次数超过了3次", false);
        }
    }

    /**
     * Advances while episodeIndex is below the last index, clearing the error flag and unmarking
     * the old item before the index moves. On the last episode, or with no list, the history row
     * is deleted so the next visit starts at 0, and in full screen onBackPressed closes the top
     * layer or leaves full screen.
     */
    public final void playNextEpisode() {
        List<Video.Episode> episodes = video.getVod_detailsDetails();
        if (episodes != null
                && episodeIndex < episodes.size() - 1) {
            isHandlingError = false;
            setEpisodePlaying(false);
            episodeIndex++;
            mVideo.stop();
            playCurrentEpisode();
            controllerCover.setControllerShown(true);
        } else {
            AppDatabase.getInstance().deleteHistory(video.getVod_id());
            if (isFullScreen) {
                onBackPressed();
            }
        }
    }

    /**
     * Marks or unmarks the item at episodeIndex in both episode adapters and notifies that single
     * position. Callers unmark before changing episodeIndex and mark after playback starts; every
     * caller runs it only for titles with more than one episode, the only ones whose adapters are
     * filled.
     */
    public final void setEpisodePlaying(boolean isPlaying) {
        Video.Episode oldEpisode = (Video.Episode) episodeAdapter.get(episodeIndex);
        oldEpisode.setPlaying(isPlaying);
        episodeAdapter.replace(episodeIndex, oldEpisode);
        episodeAdapter.notifyArrayItemRangeChanged(episodeIndex, 1);
        ((Video.Episode) episodeContentAdapter.get(episodeIndex)).setPlaying(isPlaying);
        episodeContentAdapter.replace(episodeIndex, oldEpisode);
        episodeContentAdapter.notifyArrayItemRangeChanged(episodeIndex, 1);
    }

    /**
     * Ends a D-pad seek: clears seekOffset, restarts the controller hide timer and lets the
     * gesture cover apply the target. Only a target under 300000 ms is passed to saveSeekPosition,
     * so 240000 is saved and 360000 is not.
     */
    public final void commitSeek() {
        seekOffset = 0;
        controllerCover.startHideTimer();
        gestureCover.endSeek();
        if (gestureCover.seekPosition < 300000) { // less than 5 minutes
            AppDatabase.getInstance().saveSeekPosition(video.getVod_id(), gestureCover.seekPosition);
        }
    }

    /**
     * Builds a Video from intent extras with no episode list, so isMultiEpisode is false and a
     * later playCurrentEpisode takes its replay branch. Only the first URL plays, through a local
     * DataSource that is not kept in the dataSource field. An empty or null list shows and plays
     * nothing, and recommendations load only when md5 is present, with md5 used as the request
     * URL.
     */
    public final void playLocalUrls(long vid, String md5, String title, String videoType, String dateStr, String introduction, ArrayList<String> urls) {
        video = new Video();
        video.setVod_id(vid);
        video.setVod_name(title);
        video.setVod_type(videoType);
        video.setVod_release_date(dateStr);
        if (urls != null && urls.size() > 0) {
            if (!TextUtils.isEmpty(title)) {
                video_name.setText(title);
            }
            if (!TextUtils.isEmpty(dateStr)) {
                video_type.setText("Date:" + dateStr);
            }
            if (!TextUtils.isEmpty(introduction)) {
                video_introduction.setText(introduction);
            }

            // Same focus rerouting as a single-episode title in loadVideoDetail.
            episode_content.setVisibility(View.GONE);
            episode_group.setVisibility(View.GONE);
            full_screen.setNextFocusLeftId(R.id.recommend_content);

            full_screen.setNextFocusDownId(R.id.recommend_content);

            collecting.setNextFocusDownId(R.id.recommend_content);
            recommendPresenter.isVideoDetail = true;
            full_screen.requestFocus();
            DataSource ds = new DataSource(urls.get(0));
            ds.setLive(false);
            ds.setTitle(title);
            mVideo.setDataSource(ds);
            mVideo.start();
            if (!TextUtils.isEmpty(md5)) {
                loadRecommend(md5,videoType);
            }
        }

    }

    /**
     * Both modes give the player the same size. Full screen hides the detail scroll view and the
     * preview and turns off the scroll view's touch interception; leaving full screen reverses
     * that, showing the preview only when not playing. The flag is copied to the gesture cover.
     */
    public final void setFullScreenMode(boolean fullscreen) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mVideo.getLayoutParams();
        if (fullscreen) {
            scrollView.setVisibility(View.GONE);
            iv_preview.setVisibility(View.GONE);
            scrollView.setOnInterceptTouchEvent(false);
            if (mVideo.getState() == BaseInternalPlayer.STATE_PAUSED) {
                controllerCover.setControllerShown(true);
            }
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ScreenUtil.getRealHeight(this);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            if (!mVideo.isPlaying()){
                iv_preview.setVisibility(View.VISIBLE);
            }
            scrollView.setOnInterceptTouchEvent(true);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ScreenUtil.getRealHeight(this);
        }
        isFullScreen = fullscreen;
        gestureCover.fullScreen = fullscreen;
    }

    /**
     * On API 26 and above a series gets a year after its name: 2019-05-01 becomes (2019), and a
     * date the yyyy-MM-dd pattern rejects is shown whole. The name is getVod_name when the app
     * language is Chinese, else getVod_name_en. The type loses the listed suffixes such as ,4K and
     * is converted for Hong Kong or Taiwan locales. The backdrop loads at real screen size into a
     * CoverImageTarget.
     */
    public static void bindVideoInfo(VideoDetailActivity context, Video v) {
        String dateStr = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<Video.Episode> epsList = v.getVod_detailsDetails();
            if (epsList != null) {
                try {
                    if (epsList.size() > 1) {
                        LocalDate date = LocalDate.parse(v.getVod_release_date(),
                                DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                        int year = date.getYear();
                        dateStr = "(" + year + ")";
                    }
                } catch (DateTimeParseException ex) {
                    if (epsList.size() > 1) {
                        dateStr = "(" + v.getVod_release_date() + ")";
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(v.getVod_name())) {
            String name = AppUtils.isChineseLanguage() ? v.getVod_name() : v.getVod_name_en();
            context.video_name.setText(name + dateStr);
        }
        if (!TextUtils.isEmpty(v.getVod_type())) {
            String type = context.getResources().getString(R.string.video_type)
                    + v.getVod_type().replace(",超清", "").replace(",蓝光", "")
                    .replace(",4K", "");
            if (AppUtils.isHongKongLocale()) {
                type = SearchTextUtils.toHongKongText(type);
            } else if(AppUtils.isTaiwanLocale()){
                type = SearchTextUtils.toTaiwanText(type);
            }
            context.video_type.setText(type);
        }
        // Director and actor headings are made visible only when their values are present.
        if (!TextUtils.isEmpty(v.getVod_director())) {
            context.video_director_title.setVisibility(View.VISIBLE);
            context.video_director.setText(v.getVod_director());
        }
        if (!TextUtils.isEmpty(v.getVod_actor())) {
            context.video_actors_title.setVisibility(View.VISIBLE);
            context.video_actors.setText(v.getVod_actor());
        }
        if (!TextUtils.isEmpty(v.getVod_plot())) {
            context.video_introduction.setText(v.getVod_plot());
        }
        if (!TextUtils.isEmpty(v.getVod_bak())) {
            context.coverTarget = new CoverImageTarget(context);
            RequestBuilder<Drawable> request = Glide.with(context).asDrawable();
            request.load(v.getVod_bak());
            request.override(ScreenUtil.getRealDisplayMetrics(context.context).widthPixels,ScreenUtil.getRealHeight(context.context)).into(context.coverTarget);
        }
    }

    /**
     * Ignores moves to or from nothing, and in full screen a move from a setting item to the
     * episode views. Leaving the recommendation row scrolls the page back to the top, posted so it
     * runs after the focus change is handled; focus landing on the controller's play button or
     * bottom bar restarts its hide timer.
     */
    @Override
    public void onGlobalFocusChanged(View oldFoucs, View newFocus) {
        if (newFocus == null || oldFoucs == null) {
            return;
        }
        if (isFullScreen && oldFoucs.getId() == R.id.player_setting_item_view) {
            if (newFocus.getId() == R.id.tv_episode_content_view || newFocus.getId() == R.id.tv_episode_group) {
                return;
            }
        }
        if (oldFoucs.getId() == R.id.recommend_content_item &&
                newFocus.getId() != R.id.recommend_content_item) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.setScrollY(0);
                }
            });

        }
        if (newFocus.getId() == R.id.cover_player_controller_image_view_play_state
                || newFocus.getId() == R.id.cover_player_controller_bottom_view) {
            controllerCover.startHideTimer();
        }
    }

    /**
     * Works only in full screen: it shows the controller and holds it open, adds the step to
     * seekOffset and previews the total through the gesture cover. For a series whose target lands
     * within the last 300000 ms, a saved completeEnd is reset to 0; a duration of 2700000 with
     * target 2500000 leaves 200000, so it is reset.
     */
    public final void seekBy(int millseconds) {
        if (isFullScreen) {
            if (!controllerCover.isControllerShown()) {
                controllerCover.setControllerShown(true);
            }
            controllerCover.cancelHideTimer();
            seekOffset += millseconds;
            gestureCover.seekTo((int) seekOffset);
            int completeEnd = 0;
            History save = AppDatabase.getInstance().getHistory(video.getVod_id());
            if (save != null) {
                completeEnd = save.getCompleteEnd();
            }
            if (isMultiEpisode()) {
                if (completeEnd > 0
                        && mVideo.getDuration() > 0
                        && gestureCover.seekPosition > 0
                        && mVideo.getDuration() - gestureCover.seekPosition < 300000) {
                    AppUtils.logLong(TAG, "[Ciel_Debug] seek: " + "清除了智能结尾", false);
                    AppDatabase.getInstance().setCompleteEnd(video.getVod_id(), 0);
                }
            }
        }
    }

}
