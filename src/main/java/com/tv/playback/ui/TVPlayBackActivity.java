/*
 * Hosts a television catch-up screen in which four lists (categories, channels, days, programmes)
 * drive a video view that plays archived programmes as time-shift streams. Start-up requests
 * categories and then channel streams. initCategories and loadChannelEpg fill the lists and fetch
 * a channel's guide, whose callback and EpgApplyTask select and play the first programme while
 * initializing blocks keys. Selection lives in paired selected and focused indices plus the
 * selected objects, which restoreListData uses to reset the lists whenever the auto-hide fires. A
 * single Handler runs the delayed work: list auto-hide, remote-help countdown, the double-back
 * exit window and retry after player errors.
 */
package com.tv.playback.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Account;
import com.box.imtv.bean.Header;
import com.box.imtv.bean.PlayerOption;
import com.box.imtv.bean.Update;
import com.box.imtv.cover.ControllerCover;
import com.box.imtv.cover.GestureCover;
import com.box.imtv.cover.PlaybackSettingCover;
import com.box.imtv.dialog.UpdateDialog;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;
import com.tv.playback.bean.Epg;
import com.tv.playback.bean.EpgBean;
import com.tv.playback.bean.PlaybackCategory;
import com.tv.playback.bean.PlaybackChannel;
import com.tv.playback.bean.Week;
import com.tv.playback.presenter.CategoryItemPresenter;
import com.tv.playback.presenter.EpgItemPresenter;
import com.tv.playback.presenter.PlaybackItemPresenter;
import com.tv.playback.presenter.WeekItemPresenter;
import com.tv.playback.view.BaseVerticalGridView;

import org.json.JSONObject;

import app.config.AppConfigHolder;
import app.core.common.player.PlayerManagerProvider;
import app.core.common.player.VideoPlayerManager;
import app.cover.LoadingCover;
import app.dialog.ConfirmDialog;
import app.net.PlainCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import lib.app.sdk.SearchTextUtils;
import support.tv.playback.ui.CategoryBridgeAdapter;
import support.tv.playback.ui.ChannelBridgeAdapter;
import support.tv.playback.ui.ChannelLoadCallback;
import support.tv.playback.ui.ControllerListener;
import support.tv.playback.ui.EpgBridgeAdapter;
import support.tv.playback.ui.EpgScrollListener;
import support.tv.playback.ui.FeedbackCallback;
import support.tv.playback.ui.PlaybackGestureListener;
import support.tv.playback.ui.WeekBridgeAdapter;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class TVPlayBackActivity extends BaseActivity implements OnPlayerEventListener {

    public static final String TAG = TVPlayBackActivity.class.getSimpleName();

    /**
     * Message codes for the handler below. MSG_HIDE_LIST and MSG_INTERRUPT_RESTART_PLAY are
     * removed before being re-sent, so a new delay replaces the pending one.
     */
    private static final int MSG_HIDE_LIST = 1118;
    private static final int MSG_RESET_EXIT = 1119;
    private static final int MSG_HIDE_REMOTE_TIPS = 1120;
    private static final int MSG_INTERRUPT_RESTART_PLAY = 1121;

    /**
     * Single endpoint for categories, streams and guides; the action parameter chooses which data
     * comes back.
     */
    private static final String PLAYER_API_URL = "http://pb.playback.example/player_api.php";

    @BindView(R.id.playback_preview)
    public BaseVideoView mPlayer;

    @BindView(R.id.list_category)
    public BaseVerticalGridView mListCategoryList;

    @BindView(R.id.list_playback)
    public BaseVerticalGridView mListPlaybackList;

    @BindView(R.id.list_week)
    public BaseVerticalGridView mListWeek;

    @BindView(R.id.list_epgs)
    public BaseVerticalGridView mListEpgs;

    @BindView(R.id.cl_list_root)
    public ConstraintLayout mClListRoot;

    @BindView(R.id.view_frame)
    public View mViewFrame;

    @BindView(R.id.tv_description)
    public TextView mTvDescription;

    @BindView(R.id.progressbar_channel)
    public ProgressBar mProgressBarChannel;

    @BindView(R.id.progressbar_loading)
    public ProgressBar mProgressBarLoading;

    @BindView(R.id.iv_guide_icon)
    public View mIvGuide;

    @BindView(R.id.tv_guide_tips)
    public TextView mTvGuideTip;

    @BindView(R.id.cl_guide)
    public ConstraintLayout mClStartFrame;

    @BindView(R.id.tv_count_down)
    public TextView mTvCountDown;

    @BindView(R.id.cl_remote_controll_tips)
    public ConstraintLayout mClRemoteControlTips;

    /**
     * Row view that currently has focus in the lists, assigned outside this class; its id tells
     * dispatchKeyEvent and EpgLoadCallback whether focus is on a category or a channel row.
     */
    public View focusedView;

    /**
     * Seek distance built up by repeated left and right key-downs; reset to 0 on key-up.
     */
    public float scrollOffset;

    /**
     * Backing data for the four lists; each bridge adapter below wraps one of them and is notified
     * row by row when playing marks change.
     */
    public ArrayObjectAdapter categoryAdapter;

    public ArrayObjectAdapter channelAdapter;

    public ArrayObjectAdapter weekAdapter;

    public ArrayObjectAdapter epgAdapter;

    //协助Category index控制的变量
    public int categorySelectedIndex = -1;
    /**
     * Selected is the playing row and focused is the row being browsed; -1 means none yet.
     * isOnSelectCategory and isChannelSelected compare these pairs.
     */
    public int categoryFocusedIndex = -1;

    //协助channel index控制的变量
    public PlaybackCategory selectedCategory;
    public int channelSelectedIndex = -1;
    public int channelFocusedIndex = -1;
    public PlaybackChannel selectedChannel = null;

    //协助EPG index控制的变量
    public Week selectedWeek = null;
    public int weekSelectedIndex = -1;
    public int weekFocusedIndex = -1;
    public Epg selectedEpg;
    public int epgSelectedIndex = -1;

    public boolean showDescription = false; //默认不显示频道描述

    public ControllerCover controllerCover;
    public GestureCover gestureCover;
    public PlaybackSettingCover playbackSettingCover;

    public DataSource mediaSource;

    /**
     * True for two seconds after a first back press; a second press within that window exits.
     */
    public boolean exitPending;

    //Custom Adapter
    public ItemBridgeAdapter epgBridgeAdapter;
    public ItemBridgeAdapter weekBridgeAdapter;
    public ItemBridgeAdapter categoryBridgeAdapter;
    public ItemBridgeAdapter channelBridgeAdapter;

    /**
     * Seconds left on the remote help; each MSG_HIDE_REMOTE_TIPS tick takes one off.
     */
    public int countDown = 20;
    /**
     * True until EpgApplyTask finishes. While set, dispatchKeyEvent swallows keys and each
     * completed guide load posts EpgApplyTask.
     */
    public boolean initializing = true;

    /**
     * Runs all delayed UI actions of this screen on the thread that created the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_HIDE_REMOTE_TIPS:
                    // Counts down once a second, with updateCountDown re-sending this message
                    // until countDown reaches 0. Example: starting from 20, nineteen ticks update
                    // the text and the twentieth hides the tips.
                    countDown--;
                    if (countDown == 0) {
                        hideRemoteTips();
                    } else {
                        updateCountDown();
                    }
                    break;
                case MSG_HIDE_LIST:
                    AppUtils.logLong( TAG, "[Tv_Debug] handleMessage: MSG_HIDE_LIST", false);
                    // Hides the list, frame and description, then resets the lists to the selected
                    // entries, so browsing that chose nothing is dropped. The focus request is
                    // posted so it runs after this message finishes.
                    mClListRoot.setVisibility(View.INVISIBLE);
                    mViewFrame.setVisibility(View.INVISIBLE);
                    mTvDescription.setVisibility(View.INVISIBLE);
                    restoreListData();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListCategoryList.requestFocus();
                        }
                    });
                    break;
                case MSG_INTERRUPT_RESTART_PLAY:
                    // Retry after a player error: reopens the selected programme at the position
                    // the player reports; playEpg clears any other pending retry.
                    playEpg(selectedEpg, mPlayer.getCurrentPosition());
                    break;
                case MSG_RESET_EXIT:
                    exitPending = false;
                    break;
            }
        }
    };

    /**
     * Handles events raised by the covers attached to the video view: -111 stops the player, -100
     * closes the screen, and settings options are dispatched by their type.
     */
    public OnVideoViewEventHandler playerEventHandler = new OnVideoViewEventHandler() {
        @Override
        public void onAssistHandle(BaseVideoView assist, int code, Bundle bundle) {
            super.onAssistHandle(assist, code, bundle);
            switch (code) {
                case -111:
                    mPlayer.stop();
                    break;
                case PlaybackSettingCover.CODE_OPTION:
                    PlayerOption.Option option = (PlayerOption.Option) bundle.getSerializable("option");
                    if (option == null) {
                        break;
                    }
                    switch (option.getType()) {
                        case "other":
                            // Index 0 checks for updates. With no cached update info it starts a
                            // check; otherwise it compares the cached version code with 9 and then
                            // downloads a forced update, offers a dialog, or shows the
                            // latest-version text.
                            if (option.getIndex() == 0) {
                                //版本升级
                                Update update = App.instance.update;

                                if (update == null) {
                                    showUpgradeChecking();
                                    checkUpdate(false);
                                } else if (update.getVersion_code() > 9) {
                                    if (update.getApp_force_update() > 0) {
                                        downloadUpdate(update);
                                    } else {
                                        UpdateDialog dialog = new UpdateDialog(TVPlayBackActivity.this, update);
                                        dialog.show();
                                    }
                                } else {
                                    playbackSettingCover.mTvVersion.setText(getResources().getString(R.string.latest_version));
                                }

                            } else if (option.getIndex() == 1) {
                                //显示遥控器帮助
                                if (mClRemoteControlTips != null) {
                                    mClRemoteControlTips.setVisibility(View.VISIBLE);
                                }

                            } else if (option.getIndex() == 2) {
                                ConfirmDialog dialog = new ConfirmDialog(TVPlayBackActivity.this);
                                dialog.show();
                            }
                            break;
                        case "track":
                            // Only audio and subtitle tracks are applied; other track kinds are
                            // ignored.
                            if (option.getValue() instanceof ImTrackInfo) {
                                ImTrackInfo track = (ImTrackInfo) option.getValue();
                                if (track == null) {
                                    return;
                                }
                                int trackType = track.getTrackType();
                                if (trackType == ImTrackInfo.TRACK_TYPE_AUDIO || trackType == ImTrackInfo.TRACK_TYPE_SUBTITLE) {
                                    mPlayer.setTrack(track.getTrackId());
                                }
                            }
                            break;
                        case "speed":
                            if (option.getValue() instanceof Integer) {
                                int speed = (int) option.getValue();
                                // Option index to rate: 0 gives 0.5x, 1 gives 1.0x, 2 gives 1.5x,
                                // 3 gives 2.0x; any other value leaves the speed unchanged.
                                switch (speed) {
                                    case 0:
                                        mPlayer.setSpeed(0.5f);
                                        break;
                                    case 1:
                                        mPlayer.setSpeed(1.0f);
                                        break;
                                    case 2:
                                        mPlayer.setSpeed(1.5f);
                                        break;
                                    case 3:
                                        mPlayer.setSpeed(2.0f);
                                        break;
                                }
                            }
                            break;
                        case "resolution":
                            if (option.getValue() instanceof Integer) {
                                int ratio = (int) option.getValue();
                                // Each choice is saved under play_ratio with Hawk and applied at
                                // once; values outside 0 to 5 do nothing.
                                switch (ratio) {
                                    case 0:
                                        AspectRatio ratio16x9 = AspectRatio.AspectRatio_16_9;
                                        Hawk.put("play_ratio", ratio16x9);
                                        mPlayer.setAspectRatio(ratio16x9);
                                        break;
                                    case 1:
                                        AspectRatio ratio4x3 = AspectRatio.AspectRatio_4_3;
                                        Hawk.put("play_ratio", ratio4x3);
                                        mPlayer.setAspectRatio(ratio4x3);
                                        break;
                                    case 2:
                                        AspectRatio ratioFill = AspectRatio.AspectRatio_FILL_PARENT;
                                        Hawk.put("play_ratio", ratioFill);
                                        mPlayer.setAspectRatio(ratioFill);
                                        break;
                                    case 3:
                                        AspectRatio ratioMatch = AspectRatio.AspectRatio_MATCH_PARENT;
                                        Hawk.put("play_ratio", ratioMatch);
                                        mPlayer.setAspectRatio(ratioMatch);
                                        break;
                                    case 4:
                                        AspectRatio ratioFit = AspectRatio.AspectRatio_FIT_PARENT;
                                        Hawk.put("play_ratio", ratioFit);
                                        mPlayer.setAspectRatio(ratioFit);
                                        break;
                                    case 5:
                                        AspectRatio ratioOrigin = AspectRatio.AspectRatio_ORIGIN;
                                        Hawk.put("play_ratio", ratioOrigin);
                                        mPlayer.setAspectRatio(ratioOrigin);
                                        break;
                                }
                            }
                            break;
                        case "feedback":
                            // Indices up to 5 send a problem report for the channel at
                            // channelSelectedIndex; higher ones open a ConfirmDialog instead.
                            if (option.getIndex() <= 5) {
                                if (channelSelectedIndex < 0) {
                                    break;
                                }
                                PlaybackChannel channel = (PlaybackChannel) channelAdapter.get(channelSelectedIndex);
                                if (channel == null) {
                                    break;
                                }
                                // The JSON is assembled by hand, with JSONObject.quote wrapping
                                // and escaping the free-text parts. Example: channel 12 named News
                                // with no selected programme gives
                                // {"video_id":12,"error_content":"News",...} followed by the error
                                // type, the row index as episodes and the locale.
                                StringBuilder dataBuilder = new StringBuilder("{\"video_id\":");
                                dataBuilder.append(channel.getStream_id());
                                dataBuilder.append(",\"error_content\":");
                                dataBuilder.append(JSONObject.quote(channel.getName() + (selectedEpg == null ? "" : "-" + selectedEpg.getStart()
                                        + "-" + selectedEpg.getTitle())));
                                dataBuilder.append(",\"error_type\":");
                                dataBuilder.append(JSONObject.quote("回看-" + option.getName()));
                                dataBuilder.append(",\"episodes\":");
                                dataBuilder.append(channelSelectedIndex);
                                dataBuilder.append(",\"client_language\":\"");
                                dataBuilder.append(Locale.getDefault().toString());
                                dataBuilder.append("\"}");
                                String urlFeedBack = ApiUrls.getFeedbackUrl();
                                new GetRequest<String>(urlFeedBack)
                                        .tag(TVPlayBackActivity.this)
                                        .params("data", dataBuilder.toString())
                                        .execute(new FeedbackCallback(TVPlayBackActivity.this));
                            } else {
                                ConfirmDialog dialog = new ConfirmDialog(TVPlayBackActivity.this);
                                dialog.show();
                            }
                            break;
                        case "decode":
                            if (option.getValue() instanceof Integer) {
                                int type = (int) option.getValue();
                                // The position is read before switching decoders. Only a
                                // successful switch stores the type globally and through AppUtils,
                                // replays the selected programme from that position, and closes
                                // the settings panel and the list.
                                int position = mPlayer.getCurrentPosition();
                                if (mPlayer.switchDecoder(type)) {
                                    PlayerConfig.playerType = type;
                                    AppUtils.setPlayType(type);
                                    playEpg(selectedEpg, position);
                                    playbackSettingCover.showSettingPanel(false);
                                    handler.sendEmptyMessage(MSG_HIDE_LIST);
                                }
                            }
                            break;
                    }
                    break;
                case -100:
                    finish();
                    break;
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.playback_layout;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //获取上次保存的比例配置
        AspectRatio ratio = AppUtils.getPlayRatio();
        VideoPlayerManager.getInstance().settings.setAspectRatio(ratio); //设置默认比例

        AppConfigHolder.getInstance();
        PlayerManagerProvider.getInstance();

        //set covers
        ReceiverGroup receivers = new ReceiverGroup(null);

        // Covers are registered under string keys and fetched back by the same keys; only the
        // controller cover lookup is guarded with requireNonNull.
        receivers.addReceiver("loading_cover", new LoadingCover(this));
        receivers.addReceiver("live_info_cover", new ControllerCover(this));
        receivers.addReceiver("gesture_cover", new GestureCover(this));
        receivers.addReceiver("player_setting_cover", new PlaybackSettingCover(this));

        controllerCover = (ControllerCover) Objects.requireNonNull(receivers.getReceiver("live_info_cover"));
        controllerCover.setOnListener(new ControllerListener(this));

        gestureCover = (GestureCover) receivers.getReceiver("gesture_cover");
        gestureCover.gestureEnabled = true;

        gestureCover.setOnTouchGestureListener(new PlaybackGestureListener(this));

        playbackSettingCover = (PlaybackSettingCover) receivers.getReceiver("player_setting_cover");

        // Once attached, cover events reach playerEventHandler and player events reach
        // onPlayerEvent.
        mPlayer.setReceiverGroup(receivers);

        mPlayer.setEventHandler(playerEventHandler);
        mPlayer.setOnPlayerEventListener(this);

        //设置频道分类
        this.mListCategoryList.setColumnNumbers(1);
        categoryAdapter = new ArrayObjectAdapter(new CategoryItemPresenter());
        categoryBridgeAdapter = new CategoryBridgeAdapter(this, categoryAdapter);
        mListCategoryList.setAdapter(categoryBridgeAdapter);

        //设置频道列表
        this.mListPlaybackList.setColumnNumbers(1);
        channelAdapter = new ArrayObjectAdapter(new PlaybackItemPresenter());
        channelBridgeAdapter = new ChannelBridgeAdapter(this, channelAdapter);
        mListPlaybackList.setAdapter(channelBridgeAdapter);

        this.mListWeek.setColumnNumbers(1);
        this.mListWeek.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.px10));
        weekAdapter = new ArrayObjectAdapter(new WeekItemPresenter());
        weekBridgeAdapter = new WeekBridgeAdapter(this, weekAdapter);
        mListWeek.setAdapter(weekBridgeAdapter);

        this.mListEpgs.setColumnNumbers(1);
        epgAdapter = new ArrayObjectAdapter(new EpgItemPresenter());
        epgBridgeAdapter = new EpgBridgeAdapter(this, epgAdapter);
        mListEpgs.setAdapter(epgBridgeAdapter);

        // Phones get plain vertical linear layout managers and an EPG scroll listener; tablets
        // keep the grid views' own layouts.
        if (!ScreenUtil.isTablet(this)) {
            mListCategoryList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            mListPlaybackList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            mListEpgs.setOnScrollListener(new EpgScrollListener(this));
        }

        AppConfigHolder.getInstance();
        // Without a login token the account is fetched first and loading stops here;
        // onAccountLoaded continues with loadCategories.
        if (TextUtils.isEmpty(App.loginToken)) {
            String originUrl = ApiUrls.baseUrl + ":9966";
            String loginUrl = originUrl + "/NewLogin";
            fetchAccount(loginUrl, false);
            return;
        }
        AppConfigHolder.getInstance();
        loadCategories();
    }

    @Override
    public void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A finished programme is left as it is. Otherwise playback resumes, or the selected
        // programme is reopened from the start if the player is not in a playback state.
        if (mPlayer.getState() == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (mPlayer.isInPlaybackState()) {
            mPlayer.resume();
        } else {
            if (selectedEpg != null) {
                playEpg(selectedEpg, 0);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pauses when the player is in a playback state so onResume can resume it; otherwise stops
        // it, so onResume reopens the programme.
        if (mPlayer.getState() == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) {
            return;
        }
        if (mPlayer.isInPlaybackState()) {
            mPlayer.pause();
        } else {
            mPlayer.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayer.stopPlayback();
        // Cancels all pending requests and drops queued handler messages, such as delayed hides
        // and error retries, before the views go away.
        OkGo.OkGoHolder.INSTANCE.cancelAll();

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        // Clears the playing marks on the selected channel's days and the selected day's
        // programmes, then refills those adapters.
        if (selectedChannel != null) {
            List<Week> weeks = selectedChannel.getWeeks();
            if (weeks != null && weeks.size() > 0) {
                for (int index = 0; index < weeks.size(); index++) {
                    Week week = weeks.get(index);
                    week.setPlaying(false);
                }
                weekAdapter.clear();
                weekAdapter.addAll(0, weeks);
            }
        }

        if (selectedWeek != null) {
            List<Epg> epgs = selectedWeek.getEpgs();
            if (epgs != null && epgs.size() > 0) {
                for (int index = 0; index < epgs.size(); index++) {
                    Epg epg = epgs.get(index);
                    epg.setPlaying(false);
                }
                epgAdapter.clear();
                epgAdapter.addAll(0, epgs);
            }
        }
    }

    /**
     * Reloads the channel, day and programme lists from the selected category, channel and day,
     * discarding whatever was browsed; a null selection leaves that list as it is.
     */
    private void restoreListData() {
        if (selectedCategory != null) {
            List<PlaybackChannel> channels = selectedCategory.getChannels();
            channelAdapter.clear();
            channelAdapter.addAll(0, channels);
        }
        if (selectedChannel != null) {
            List<Week> weeks = selectedChannel.getWeeks();
            weekAdapter.clear();
            AppUtils.logLong( TAG, "[Tv_Debug] restoreListData: clear", false);
            weekAdapter.addAll(0, weeks);
        }
        if (selectedWeek != null) {
            List<Epg> epgs = selectedWeek.getEpgs();
            epgAdapter.clear();
            epgAdapter.addAll(0, epgs);
        }
    }

    /**
     * First loading step: fetches categories with the stored credentials and passes them to
     * loadCategoryList on HTTP 200. Failures show their message in the start-frame tip text.
     */
    public final void loadCategories() {
        new GetRequest<List<PlaybackCategory>>(PLAYER_API_URL)
                .tag("category")
                .params("username", App.userName)
                .params("password", App.password)
                .params("action", "get_live_categories")
                .execute(new PlainCallback<List<PlaybackCategory>>() {
                    @Override
                    public void onError(Response<List<PlaybackCategory>> response) {
                        super.onError(response);
                        AppUtils.logLong( TAG, "[Tv_Debug] onError loadCategory: " + response.message(), false);
                        mTvGuideTip.setText(response.exception.getMessage());
                    }

                    @Override
                    public void onSuccess(Response<List<PlaybackCategory>> response) {
                        if (response == null) {
                            return;
                        }

                        if (response.code() == 200) {
                            List<PlaybackCategory> categories = response.body;
                            loadCategoryList(categories);
                        } else {
                            mTvGuideTip.setText(response.message());
                        }
                    }
                });
    }

    /**
     * Fetches all live streams; ChannelLoadCallback receives the categories together with this
     * reply.
     */
    private void loadCategoryList(List<PlaybackCategory> categories) {
        new GetRequest<String>(PLAYER_API_URL)
                .tag("channel")
                .params("username", App.userName)
                .params("password", App.password)
                .params("action", "get_live_streams")
                .execute(new ChannelLoadCallback(this, categories));
    }

    /**
     * Fills the category and channel lists, selects the previously played channel when it is
     * found, and requests its guide. categoryIndex and channelIndex are fallback positions that a
     * match on both category id and stream id replaces. Example: a previous stream at channel 7 of
     * category 2 yields 2 and 7. The final indices must be valid for the categories and for that
     * category's channels.
     */
    public final void initCategories(String previousCategory, int previousChannel,
                                     int categoryIndex, int channelIndex, List<PlaybackCategory> categories) {
        // Look up the position of the previously played channel
        for (int i = 0; i < categories.size(); i++) {
            PlaybackCategory category = categories.get(i);
            if (category != null) {
                category.setPlaying(false);
                for (int j = 0; j < category.getChannels().size(); j++) {
                    PlaybackChannel channel = category.getChannels().get(j);
                    channel.setPlaying(false);
                    if (TextUtils.equals(category.getCategory_id(), previousCategory)
                            && channel.getStream_id() == previousChannel) {
                        categoryIndex = i;
                        channelIndex = j;
                        // Leaves only the channel loop; the category loop keeps clearing playing
                        // marks on the later categories.
                        break;
                    }
                }
            }
        }

        categoryAdapter.clear();
        categoryAdapter.addAll(0, categories);

        categorySelectedIndex = categoryIndex;
        categoryFocusedIndex = categoryIndex;
        mListCategoryList.scrollToPosition(categorySelectedIndex);
        mListCategoryList.setSelectedPosition(categorySelectedIndex);

        List<PlaybackChannel> tempChannels = categories.get(categorySelectedIndex).getChannels();
        if (tempChannels != null) {
            channelAdapter.clear();
            channelAdapter.addAll(0, tempChannels);

            mListPlaybackList.scrollToPosition(channelIndex);
            mListPlaybackList.setSelectedPosition(channelIndex);
            mProgressBarChannel.setVisibility(View.GONE); //隐藏"正在加载"
        }

        channelSelectedIndex = channelIndex;
        channelFocusedIndex = channelIndex;

        // The channel indices are set before the guide request, so EpgLoadCallback's
        // focused-channel check matches this channel.
        loadChannelEpg(tempChannels.get(channelSelectedIndex), channelIndex, categoryIndex);
    }

    /**
     * Clears the day list and shows the spinner until EpgLoadCallback hides it; the callback
     * carries the channel and both indices.
     */
    public final void loadChannelEpg(PlaybackChannel channel, int channelIndex, int categoryIndex) {
        weekAdapter.clear();
        mProgressBarLoading.setVisibility(View.VISIBLE);

        new GetRequest<EpgBean>(PLAYER_API_URL)
                .tag("epg")
                .params("username", App.userName)
                .params("password", App.password)
                .params("action", "get_simple_data_table")
                .params("stream_id", channel.getStream_id())
                .execute(new EpgLoadCallback(this, channel, channelIndex, categoryIndex));
    }

    /**
     * Builds a time-shift stream URL from the programme and starts it at position. Pending error
     * retries are dropped first, even when epg is null.
     */
    public final void playEpg(Epg epg, int position) {
        handler.removeMessages(MSG_INTERRUPT_RESTART_PLAY);

        if (epg == null) {
            return;
        }

        // Duration is the programme length in whole minutes from the second-based timestamps,
        // using integer division: start 1000 and stop 4600 give 3600 / 60 = 60. Credentials are
        // URL-encoded; channel id and start are inserted as they are.
        String url = SearchTextUtils.resolveBaseUrl("https://pb.playback.example") + "/streaming/timeshift.php?" +
                "username=" + Uri.encode(App.userName) +
                "&password=" + Uri.encode(App.password) +
                "&stream=" + epg.getChannel_id() +
                "&extension=" + "ts" +
                "&type=timeshift" +
                "&duration=" + (Integer.valueOf(epg.getStop_timestamp()) - Integer.valueOf(epg.getStart_timestamp())) / 60 +
                "&start=" + epg.getStart_timestamp();

        AppUtils.logLong( TAG, "[Tv_Debug] play stream: " + epg.getChannel_id() + ", start: " + epg.getStart_timestamp(), false);
        mediaSource = new DataSource(url);
        String titleName = epg.getTitle();
        mediaSource.setTitle(titleName);
        mPlayer.setDataSource(mediaSource);
        mPlayer.start(position);
    }

    public final boolean isListVisible() {
        return mClListRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the remaining seconds and schedules the next tick one second later; the handler keeps
     * calling this until countDown reaches 0.
     */
    public final void updateCountDown() {
        mTvCountDown.setText("" + countDown);
        handler.sendEmptyMessageDelayed(MSG_HIDE_REMOTE_TIPS, 1000);
    }

    /**
     * Hides the help and drops the pending tick, which ends the countdown.
     */
    public final void hideRemoteTips() {
        if (mClRemoteControlTips != null) {
            mClRemoteControlTips.setVisibility(View.GONE);
            handler.removeMessages(MSG_HIDE_REMOTE_TIPS);
        }
        if (mTvCountDown != null) {
            mTvCountDown.setText("");
        }
    }

    // Shows the remote control guide on first start
    public final void initRemoteIntroduce() {
        // The flag defaults to true and is written false at once, so the help and its countdown
        // appear only on the first run that reaches here.
        if (Hawk.get("need_show_remote_introduce", Boolean.TRUE)) {
            mClRemoteControlTips.setVisibility(View.VISIBLE);
            Hawk.put("need_show_remote_introduce", Boolean.FALSE);
            updateCountDown();
        }
    }

    /**
     * Marks the category, channel, first day and first programme as playing and starts that
     * programme from 0. The first day is the newest, because EpgLoadCallback builds the weeks from
     * today backwards. channelIndex must be within the category's channels.
     */
    public final void updatePlayData(PlaybackCategory category, int categoryIndex, int channelIndex) {
        if (category == null) {
            return;
        }
        selectCategory(categoryIndex);
        categoryFocusedIndex = categorySelectedIndex;
        List<PlaybackChannel> channels = category.getChannels();
        if (channels != null && channels.size() > 0) {
            selectedChannel = channels.get(channelIndex);
        }
        if (selectedChannel != null) {
            selectChannel(channelIndex);
            channelFocusedIndex = channelSelectedIndex;
            selectedChannel.setPlaying(true);
            List<Week> weeks = selectedChannel.getWeeks();
            // selectedWeek is assigned inside the condition. selectWeek(0) then reads the same day
            // from selectedChannel, which requires weekAdapter to hold at least one row.
            if (weeks != null && weeks.size() > 0 && (selectedWeek = weeks.get(0)) != null) {
                selectWeek(0);
                weekFocusedIndex = weekSelectedIndex;
                selectedWeek.setPlaying(true);
                epgSelectedIndex = 0;
                List<Epg> epgs = selectedWeek.getEpgs();
                if (epgs != null && epgs.size() > 0) {
                    selectEpg(selectedWeek.getEpgs().get(0));
                    playEpg(selectedEpg, 0);
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // During start-up every key is consumed; only a back key-down acts, closing the screen
        // unless showCallbackDialog takes it.
        if (initializing) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (!showCallbackDialog()) {
                        finish();
                        AppConfigHolder.getInstance();
                    }
                }
            }
            return true;
        }

        //重设消失列表的定时器
        if (isListVisible()) {
            if (isListVisible()) {
                // Any key while the list is showing pushes the auto-hide back to 8 seconds from
                // now.
                handler.removeMessages(MSG_HIDE_LIST);
                handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 8000);
            }
        }

        //在弹出遥控器的帮助时，只允许返回键使用
        boolean isShowingRemoteTips = mClRemoteControlTips != null ? mClRemoteControlTips.getVisibility() == View.VISIBLE : false;
        // While the remote help is showing, only back gets through and all other keys are
        // consumed.
        if (isShowingRemoteTips) {
            if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
                return true;
            }
        }

        switch (event.getKeyCode()) {
            // Menu opens the settings panel only when the list is hidden and the panel is closed;
            // otherwise it falls to the default dispatch.
            case KeyEvent.KEYCODE_MENU:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (isListVisible()) {
                        return true;
                    }
                    if (!playbackSettingCover.isSettingPanelShowing()) {
                        playbackSettingCover.showSettingPanel(true);
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back acts in order: close the remote help; else close settings and hide the list
                // at once; else show the list. When the list already shows, the key goes on to the
                // default dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    //先关闭远程控制的提示
                    if (isShowingRemoteTips) {
                        hideRemoteTips();
                        return true;
                    }

                    if (playbackSettingCover.isSettingPanelShowing()) {
                        playbackSettingCover.showSettingPanel(false);
                        handler.sendEmptyMessage(MSG_HIDE_LIST);
                        return true;
                    }
                    if (!playbackSettingCover.isSettingPanelShowing()) {
                        if (mClListRoot.getVisibility() != View.VISIBLE) {
                            mClListRoot.setVisibility(View.VISIBLE);
                            mViewFrame.setVisibility(View.VISIBLE);
                            controllerCover.setInfoShowing(false);
                            if (showDescription) {
                                mTvDescription.setVisibility(View.VISIBLE);
                            }
                            // Focus is requested in a posted runnable, so it runs after this key
                            // event finishes.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mListCategoryList.requestFocus();
                                }
                            });
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Center or enter toggles pause only while the list and settings are closed;
                // pausing shows the controller and resuming hides it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !isListVisible()
                        && !playbackSettingCover.isSettingPanelShowing()) {
                    if (mPlayer.isPlaying()) {
                        mPlayer.pause();
                        controllerCover.setControllerShowing(true);
                    } else {
                        mPlayer.resume();
                        controllerCover.setControllerShowing(false);
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // && binds before ||, so this breaks when settings are showing, or on a key-down
                // while the list is showing.
                if (event.getAction() == KeyEvent.ACTION_DOWN && isListVisible()
                        || playbackSettingCover.isSettingPanelShowing()) {
                    break;
                }
                // Each key-down, auto-repeats included, moves the seek offset by 5; key-up resets
                // it and ends the seek on both covers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    seekBy(-5.0f);
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    scrollOffset = 0;
                    controllerCover.onSeekEnd();
                    gestureCover.onSeekEnd();
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isListVisible()) {
                    // Moving right from a category with no channels, or from a channel with no
                    // days, is consumed so focus does not enter an empty list.
                    boolean isOnCategory = focusedView != null ? focusedView.getId() == R.id.cl_category : false;
                    if (isOnCategory) {
                        if (channelAdapter.size() == 0) {
                            return true;
                        }
                    }
                    boolean isOnChannel = focusedView != null ? focusedView.getId() == R.id.cl_channel : false;
                    if (isOnChannel) {
                        if (weekAdapter.size() == 0) {
                            return true;
                        }
                    }
                    // With the list showing, right moves focus through the default dispatch once
                    // the empty-list checks pass.
                    return super.dispatchKeyEvent(event);
                } else {
                    if (playbackSettingCover.isSettingPanelShowing()) {
                        break;
                    }
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        seekBy(5.0f);
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        scrollOffset = 0;
                        controllerCover.onSeekEnd();
                        gestureCover.onSeekEnd();
                    }
                }
                break;
        }
        return super.dispatchKeyEvent(event);

    }

    /**
     * Accumulates offset and passes it as a fraction of the gesture cover's width: three right
     * key-downs on a 1000-wide view give 15 / 1000 = 0.015.
     */
    public final void seekBy(float offset) {
        if (!controllerCover.isControllerShowing()) {
            controllerCover.setControllerShowing(true);
        }
        scrollOffset += offset;
        gestureCover.updateSeek(scrollOffset / gestureCover.viewWidth);
    }

    public final boolean isOnSelectCategory() {
        AppUtils.logLong( TAG, "[Tv_Debug] isOnSelectCategory mCategoryFocusedIndex: " + categoryFocusedIndex, false);
        AppUtils.logLong( TAG, "[Tv_Debug] isOnSelectCategory mCategorySelectedIndex: " + categorySelectedIndex, false);
        return categoryFocusedIndex == categorySelectedIndex;
    }

    public static boolean isChannelSelected(TVPlayBackActivity activity) {
        return activity.channelFocusedIndex == activity.channelSelectedIndex;
    }

    /**
     * Hides the list right away, sending MSG_HIDE_LIST without delay after dropping any pending
     * one.
     */
    public static void resetHideTimer(TVPlayBackActivity activity) {
        activity.handler.removeMessages(MSG_HIDE_LIST);
        activity.handler.sendEmptyMessage(MSG_HIDE_LIST);
    }

    /**
     * Only when the list is showing, restarts the 8-second auto-hide.
     */
    public static void restartHideTimer(TVPlayBackActivity activity) {
        if (activity.isListVisible()) {
            activity.handler.removeMessages(MSG_HIDE_LIST);
            activity.handler.sendEmptyMessageDelayed(MSG_HIDE_LIST, 8000);
        }
    }

    /**
     * Moves the playing mark from the previous programme to epg and refreshes both rows; indexOf
     * returns -1 for a programme that is not in epgAdapter.
     */
    public final void selectEpg(Epg epg) {
        if (selectedEpg != null) {
            selectedEpg.setPlaying(false);
            int position = epgAdapter.indexOf(selectedEpg);
            epgBridgeAdapter.notifyItemChanged(position);
        }
        selectedEpg = epg;
        if (epg != null) {
            epg.setPlaying(true);
            int position = epgAdapter.indexOf(epg);
            epgBridgeAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Unmarks the previous category, then marks and records the one at categoryIndex; an
     * out-of-range index leaves selectedCategory on the now-unmarked entry.
     */
    public final void selectCategory(int categoryIndex) {
        if (this.selectedCategory != null) {
            selectedCategory.setPlaying(false);
            int position = categoryAdapter.indexOf(selectedCategory);
            categoryBridgeAdapter.notifyItemChanged(position);
        }
        if (categoryIndex >= 0 && categoryIndex < this.categoryAdapter.size()) {
            selectedCategory = (PlaybackCategory) categoryAdapter.get(categoryIndex);
            selectedCategory.setPlaying(true);
            categoryBridgeAdapter.notifyItemChanged(categoryIndex);
            categorySelectedIndex = categoryIndex;
        }
    }

    /**
     * Same pattern as selectCategory, applied to channelAdapter and the channel indices.
     */
    public final void selectChannel(int channelIndex) {
        if (this.selectedChannel != null) {
            selectedChannel.setPlaying(false);
            int position = channelAdapter.indexOf(selectedChannel);
            channelBridgeAdapter.notifyItemChanged(position);
        }
        if (channelIndex >= 0 && channelIndex < channelAdapter.size()) {
            selectedChannel = (PlaybackChannel) channelAdapter.get(channelIndex);
            selectedChannel.setPlaying(true);
            channelBridgeAdapter.notifyItemChanged(channelIndex);
            channelSelectedIndex = channelIndex;
        }
    }

    /**
     * Does nothing when weekIndex is outside weekAdapter. The day itself is read from
     * selectedChannel's weeks, so weekAdapter must be showing that channel's days for the index to
     * match.
     */
    public final void selectWeek(int weekIndex) {
        if (weekIndex >= 0 && weekIndex < weekAdapter.size()) {
            if (selectedWeek != null) {
                selectedWeek.setPlaying(false);
                int position = weekAdapter.indexOf(selectedWeek);
                weekBridgeAdapter.notifyItemChanged(position);
            }

            if (selectedChannel != null) {
                selectedWeek = selectedChannel.getWeeks().get(weekIndex);
                selectedWeek.setPlaying(true);
                weekBridgeAdapter.notifyItemChanged(weekIndex);
                weekSelectedIndex = weekIndex;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap released in the right quarter of the screen hides a visible list at once; on a
        // 1920-wide screen that means x above 1440.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (event.getX() > ScreenUtil.getScreenWidth(this) * 3 / 4) {
                if (isListVisible()) {
                    handler.removeMessages(MSG_HIDE_LIST);
                    handler.sendEmptyMessage(MSG_HIDE_LIST);
                }
            } else if (event.getX() <= ScreenUtil.getScreenWidth(this) / 2) {

            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onPlayerEvent(int code, Bundle bundle) {
        if (code != OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE) {
            AppUtils.logLong( TAG, "[Tv_Debug] :onPlayerEvent() called with: eventCode = [" + code + "], bundle = [" + bundle + "]", false);
        }

        switch (code) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                if (bundle != null) {
                    long loopPosBegin = bundle.getLong("long_data");
                    int position = mPlayer.getCurrentPosition();
                    // Within the first 60 s, when the reported loop start is not positive and the
                    // play type is not 1, buffering is met by jumping 1 s ahead. Example:
                    // buffering at 30000 ms seeks to 31000.
                    if (position <= 60000 && loopPosBegin <= 0 && AppUtils.getPlayType() != 1) {
                        mPlayer.seekTo(position + 1000);
                    }
                }
                break;

            case OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE:
                if (bundle != null) {
                    int state = bundle.getInt("int_data");
                    // An error schedules a retry of the selected programme in 5 s; reaching the
                    // started state cancels the retry and reapplies the stored aspect ratio.
                    if (state == BaseInternalPlayer.STATE_ERROR) {
                        handler.removeMessages(MSG_INTERRUPT_RESTART_PLAY);
                        handler.sendEmptyMessageDelayed(MSG_INTERRUPT_RESTART_PLAY, 5 * 1000);
                    } else if (state == BaseInternalPlayer.STATE_STARTED) {
                        handler.removeMessages(MSG_INTERRUPT_RESTART_PLAY);
                        AspectRatio ratio = AppUtils.getPlayRatio();
                        mPlayer.setAspectRatio(ratio);
                    }
                }
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE:
                // Stopped more than 5s before the end: continue from the current position
                if (mPlayer.getDuration() - mPlayer.getCurrentPosition() > 5000) {
                    int currentPosition = mPlayer.getCurrentPosition();
                    // The source keeps its URL; only its start position changes before it is set
                    // again.
                    mediaSource.setStartPos(currentPosition);
                    mPlayer.setDataSource(mediaSource);
                    if (mPlayer.isPlaying()) {
                        mPlayer.rePlay(currentPosition);
                    } else {
                        mPlayer.start();
                    }

                } else {
                    // Otherwise move on to the next programme
                    Epg epg = null;

                    if (selectedWeek != null && selectedWeek.getEpgs() != null && selectedWeek.getEpgs().size() > 0) {
                        List<Epg> epgs = selectedWeek.getEpgs();
                        if (epgs != null && epgs.size() > 0) {
                            // Picks the next programme. After selectedEpg within the same day,
                            // that is the following entry. After the day's last one, it is the
                            // first programme of weeks[weekIndex - 1], the next newer day, since
                            // the weeks run from today backwards. On today's last programme epg
                            // stays null and nothing plays. If selectedEpg is missing, index -1
                            // picks the first programme.
                            int index = epgs.indexOf(selectedEpg);

                            if (index == epgs.size() - 1) {
                                if (selectedChannel != null) {
                                    List<Week> weeks = selectedChannel.getWeeks();
                                    int weekIndex = weeks.indexOf(selectedWeek);

                                    if (selectedWeek != null) {
                                        selectedWeek.setPlaying(false);
                                        weekBridgeAdapter.notifyItemChanged(weekIndex);
                                    }

                                    if (weekIndex > 0) {
                                        Week week = weeks.get(weekIndex - 1);
                                        selectedWeek = week;
                                        selectedWeek.setPlaying(true);
                                        weekBridgeAdapter.notifyItemChanged(weekIndex - 1);

                                        epg = week.getEpgs().get(0);

                                        index = 0;
                                    }
                                }
                            } else if (index < epgs.size() - 1) {
                                epg = epgs.get(index + 1);
                                index++;
                            }
                            // epgSelectedIndex follows the chosen index even when no next
                            // programme is found.
                            epgSelectedIndex = index;
                        }
                    }

                    if (epg == null) {
                        return;
                    }
                    // Only programmes with archive flag 1 are played; otherwise a toast shows and
                    // selectedEpg stays on the finished programme.
                    if (epg.getHas_archive() == 1) {
                        selectEpg(epg);

                        playEpg(epg, 0);
                    } else {
                        Toast.makeText(TVPlayBackActivity.this, getResources().getString(R.string.no_play), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void showHeaderMessage(Header data) {
        super.showHeaderMessage(data);
        onHeaderLoaded(data);
    }

    @Override
    public void onAccountLoaded(Account data) {
        // Continues start-up with the category request once an account is reported.
        loadCategories();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Update update;
        for (int i = 0; i < permissions.length; i++) {
            // Only request code 1 is handled. Once write-storage permission is granted, the update
            // flow resumes by showing cached update info or checking again.
            if (requestCode == 1) {//storage权限申请 返回结果
                if (TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    showUpgradeChecking();
                    update = App.instance.update;

                    if (update != null) {
                        showUpdate(update);
                    } else {
                        checkUpdate(false);
                    }
                }
            }
        }
    }

    public final void showUpgradeChecking() {
        if (playbackSettingCover != null) {
            playbackSettingCover.mTvVersion.setText(getResources().getString(R.string.checking_upgrade));
        }
    }

    @Override
    public void onUpdateFinished() {
        // Shows the latest-version text when cached update info has a version code of at most 9.
        // Otherwise, including when there is no update info, it shows the version format string
        // followed by a fixed version.
        Update update = App.instance.update;
        //如果已经是最新版本
        if (update != null && update.getVersion_code() <= 9) {
            if (playbackSettingCover != null) {
                playbackSettingCover.mTvVersion.setText(getResources().getString(R.string.latest_version));
            }
        } else {
            if (playbackSettingCover != null) {
                playbackSettingCover.mTvVersion.setText(getResources().getString(R.string.version_format)
                        + "1.0.9");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Double-back exit: the first press sets exitPending for 2 s and shows a hint, and a
        // second press within that window finishes; showCallbackDialog returning true consumes the
        // press.
        if (!showCallbackDialog()) {
            if (exitPending) {
                finish();
                AppConfigHolder.getInstance();
                super.onBackPressed();
            } else {
                exitPending = true;
                handler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 2000);
                Toast.makeText(this, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
