/*
 * Plays live TV channels in a full-screen video view that is driven by remote-control keys, a
 * slide-in channel panel and a slide-in settings panel. The channel list is fetched from a remote
 * endpoint with a stored etag and written to the content provider and the local database. It is
 * then shown through leanback adapters with a favourites group inserted at position 0, and a
 * last-played channel id kept in Hawk decides what plays first. groupIndex and itemIndex move in
 * step with the selected and playing flags on groups and items, and selectChannel ends in
 * playChannel, which hands a DataSource to the player. One Handler carries the timed work by
 * message code, and player events add resolution and subtitle groups to the settings menu when a
 * stream offers more than one track.
 */
package com.garrarel.imlive.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import com.box.imtv.cover.LiveGestureCover;
import com.box.imtv.cover.LiveInfoCover;
import com.box.imtv.data.greendao.LiveFavoriteDao;
import com.box.imtv.widgets.AnimLogoView;
import com.box.imtv.widgets.ChannelVerticalGridView;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveFavorite;
import com.garrarel.imlive.bean.LiveSettingGroup;
import com.garrarel.imlive.bean.LiveSettingItem;
import com.garrarel.imlive.presenter.ChannelGroupPresenter;
import com.garrarel.imlive.presenter.ChannelItemPresenter;
import com.garrarel.imlive.presenter.SettingItemPresenter;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.assist.OnVideoViewEventHandler;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lzy.okgo.db.CacheManager;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import com.base.android.util.DensityUtil;
import com.core.app.cache.CacheCleaner;
import app.config.AppConfigHolder;
import lib.app.core.config.SpecialAppConfig;
import app.cover.LoadingCover;
import app.cover.SubtitleCover;
import app.db.AppDatabase;
import com.core.app.db.ChannelContentBuilder;
import com.core.app.db.ChannelContract;
import com.core.app.event.DbUpdateEvent;
import com.core.app.event.LiveChannelEvent;
import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import app.ui.util.ScreenUtil;
import com.live.app.ui.AdOffsetListener;
import com.live.app.ui.ChannelGroupAdapter;
import com.live.app.ui.ChannelItemAdapter;
import com.live.app.ui.ExitClickListener;
import com.live.app.ui.GestureListener;
import com.live.app.ui.GroupScrollListener;
import com.live.app.ui.ResolutionComparator;
import com.live.app.ui.SettingGroupAdapter;
import com.live.app.ui.SettingItemAdapter;
import com.live.app.ui.SettingScrollListener;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * TV直播
 */
public class TvLiveActivity extends BaseActivity implements OnPlayerEventListener {

    /**
     * Root of the channel panel. isChannelPanelShowing reads its visibility, and
     * animateChannelPanel slides it along X by its own width.
     */
    @BindView(R.id.channelLiveView)
    public View channelLiveView;

    @BindView(R.id.anim_logo)
    public AnimLogoView animLogoView;

    @BindView(R.id.player_view)
    public BaseVideoView mVideoView;

    @BindView(R.id.tv_time)
    public TextClock tvTime;

    @BindView(R.id.channel_group)
    public ChannelVerticalGridView channelGroupView;

    @BindView(R.id.channel_item)
    public ChannelVerticalGridView channelItemView;

    @BindView(R.id.channel_number)
    public TextView channel_number;

    @BindView(R.id.data_load_view)
    public ConstraintLayout data_load_view;

    @BindView(R.id.channel_group_info)
    public TextView group_info;

    @BindView(R.id.time_hint)
    public TextView time_hint;

    @BindView(R.id.operating_tips)
    public View operating_tips;

    @BindView(R.id.setting_player_view)
    public View setting_player_view;

    @BindView(R.id.setting_group_view)
    public ChannelVerticalGridView settingGroupView;

    @BindView(R.id.setting_item_view)
    public ChannelVerticalGridView settingItemView;

    @BindView(R.id.btn_exit)
    public Button mBtnExit;

    /**
     * Slide animator of the channel panel. Each animateChannelPanel call cancels it and strips its
     * listeners before building a new one.
     */
    public ObjectAnimator channelAnimator;

    public ObjectAnimator settingAnimator;

    /**
     * Taken from the receiver group in initViews. It shows the channel info on every playChannel
     * call and is hidden by the back and menu keys.
     */
    public LiveInfoCover infoCover;

    public LiveGestureCover gestureCover;

    /**
     * Receives timed text from the player. bindSubtitle and the player's start event attach it
     * again and clear its lines.
     */
    public SubtitleCover subtitleCover;

    //设置项
    public LiveSettingGroup subtitleGroup;

    /**
     * Like subtitleGroup, this is built in onPlayerEvent only when the stream reports more than
     * one track, and it stays null otherwise. removeSettingGroups drops both groups on every
     * channel switch.
     */
    public LiveSettingGroup resolutionGroup;

    //当前选择的频道分组位置
    public int groupIndex = 1;

    //当前选择的频道项位置
    public int itemIndex = 0;

    //上一次屏幕展示的分组位置
    public int shownGroupIndex = -1;

    //频道分组数据
    public List<LiveChannelGroup> channelGroups = new ArrayList<>();

    //频道设置数据
    public List<LiveSettingGroup> settingGroups = new ArrayList<>();

    //操作提示倒计时
    public int operatingTipsCountdown = 20;

    /**
     * Holds LiveChannelGroup objects. Position 0 is the favourites group and positions 1 and up
     * are the loaded groups, and getChannelGroup reads from here rather than from channelGroups.
     */
    public ArrayObjectAdapter channelGroupAdapter;

    /**
     * Shows the channels of one group only, the one whose index is in shownGroupIndex.
     * selectChannelGroup refills it, and it may differ from the playing group while the user
     * browses.
     */
    public ArrayObjectAdapter channelItemAdapter;

    public ArrayObjectAdapter settingGroupAdapter;

    /**
     * Shows the items of the setting group being browsed. selectSettingItem replaces rows here by
     * item position.
     */
    public ArrayObjectAdapter settingItemAdapter;

    /**
     * Builds up to four digits from the number keys. Message 1008 commits it three seconds after
     * the last key and then resets it to 0.
     */
    public int pendingChannelNumber; // 数字键输入的频道号

    /**
     * The first back press at the top level on a tablet sets this to true, and message 1009 clears
     * it two seconds later. Only a second press inside that window exits.
     */
    public boolean exitPending = false;

    /**
     * Turns true after the first onSuccess of the channel fetch, whatever its code. Until then
     * startAdScroll does nothing.
     */
    public boolean initialized = false;

    /**
     * The last item passed to playChannel. Message 1080 and onResume play it again.
     */
    public LiveChannelItem currentItem;

    @Override
    public int getLayoutId() {
        return R.layout.tv_live_layout;
    }

    /**
     * Wires the player, the covers and the four lists, builds the static settings menu from
     * resources, shows the logo, checks for updates and starts the channel fetch. Nothing can play
     * until that fetch or a database event fills channelGroupAdapter.
     */
    @Override
    public void initViews() {
        marqueeTextView = findViewById(R.id.tv_scroll_message);
        // Registration lets onLiveDbUpdateCompelte and onResultClickedInteraction receive events
        // on the main thread, and onDestroy removes it.
        EventBus.getDefault().register(this);
        // Covers are stored under string keys. The same keys are used just below to read the typed
        // covers back, so a renamed key must change in both places.
        ReceiverGroup coverManager = new ReceiverGroup(null);
        coverManager.addReceiver("loading_cover", new LoadingCover(this));
        coverManager.addReceiver("live_info_cover", new LiveInfoCover(this));
        coverManager.addReceiver("live_gesture_cover", new LiveGestureCover(this));
        coverManager.addReceiver("subtitle_cover", new SubtitleCover(this));
        infoCover = (LiveInfoCover) coverManager.getReceiver("live_info_cover");
        subtitleCover = (SubtitleCover) coverManager.getReceiver("subtitle_cover");
        gestureCover = (LiveGestureCover) coverManager.getReceiver("live_gesture_cover");
        gestureCover.setOnTouchGestureListener(new GestureListener(this));
        mVideoView.setOnTimedTextListener(subtitleCover);
        mVideoView.setMediacodec(true);
        mVideoView.setReceiverGroup(coverManager);
        mVideoView.setEventHandler(eventHandler);
        mVideoView.setOnPlayerEventListener(this);
        channelGroupView.setNumColumns(1);
        channelGroupAdapter = new ArrayObjectAdapter(new ChannelGroupPresenter());
        channelGroupView.setAdapter(new ChannelGroupAdapter(this, channelGroupAdapter));
        // Only non-tablet screens get a linear layout manager and the scroll listeners, which are
        // shared between each pair of lists.
        if (!ScreenUtil.isTablet(this)) {
            channelItemView.setLayoutManager(new LinearLayoutManager(this));
            GroupScrollListener groupListener = new GroupScrollListener(this);
            channelGroupView.setOnScrollListener(groupListener);
            channelItemView.setOnScrollListener(groupListener);
            SettingScrollListener settingListener = new SettingScrollListener(this);
            settingGroupView.setOnScrollListener(settingListener);
            settingItemView.setOnScrollListener(settingListener);
        }

        //频道列表
        channelItemView.setColumnNumbers(1);
        channelItemAdapter = new ArrayObjectAdapter(new ChannelItemPresenter());
        channelItemView.setAdapter(new ChannelItemAdapter(this, channelItemAdapter));

        settingGroupView.setColumnNumbers(1);
        settingGroupAdapter = new ArrayObjectAdapter(new SettingItemPresenter());
        settingGroupView.setAdapter(new SettingGroupAdapter(this, settingGroupAdapter));

        settingItemView.setColumnNumbers(1);
        settingItemAdapter = new ArrayObjectAdapter(new SettingItemPresenter());
        settingItemView.setAdapter(new SettingItemAdapter(this, settingItemAdapter));

        //构建播放设置菜单
        List<String> settingGroupData = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.player_setting_menu)));
        List<List<String>> settingMenus = new ArrayList<>();
        List<String> settingRatios = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.player_aspect_ratio)));
        List<String> settingDecoders = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.player_decoder)));
        List<String> settingFeedbacks = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.player_feedback)));
        // Entries are removed by their displayed text. When the text is not present, remove leaves
        // the list unchanged.
        settingFeedbacks.remove(getResources().getString(R.string.has_ad));
        settingFeedbacks.remove(getResources().getString(R.string.no_zh_subtitle));
        if (AppConfigHolder.getInstance().config instanceof SpecialAppConfig) {
            settingFeedbacks.remove(getResources().getString(R.string.customer_service));
        }
        List<String> settingUis = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.player_setting_ui)));
        List<String> settingOthers = new ArrayList<>(Arrays.asList(this.getResources().getStringArray(R.array.others)));
        if (!ScreenUtil.isTablet(this)) {
            //移动端移除"使用教程"和"设备迁移"
            mBtnExit.setVisibility(View.VISIBLE);
            mBtnExit.setOnClickListener(new ExitClickListener(this));
            settingOthers.remove(getResources().getString(R.string.instructions));
            settingOthers.remove(getResources().getString(R.string.device_migration));
        }
        settingMenus.add(settingRatios);
        settingMenus.add(settingDecoders);
        settingMenus.add(settingFeedbacks);
        settingMenus.add(settingUis);
        settingMenus.add(settingOthers);

        settingGroups.clear();
        for (int i = 0; i < settingGroupData.size(); i++) {
            LiveSettingGroup liveSettingGroup = new LiveSettingGroup();
            List<LiveSettingItem> liveSettingItems = new ArrayList<>();
            liveSettingGroup.setGroupIndex(i);
            liveSettingGroup.setGroupName(settingGroupData.get(i));
            for (int j = 0; j < settingMenus.get(i).size(); j++) {
                LiveSettingItem liveSettingItem = new LiveSettingItem();
                liveSettingItem.setGroupIndex(i);
                liveSettingItem.setItemIndex(j);
                liveSettingItem.setItemName(settingMenus.get(i).get(j));
                // Only groups 0, 1 and 3 get an initial selection, and groups 2 and 4 start with
                // nothing selected. In group 1, for example, a stored play type of 2 marks item 2
                // as selected.
                switch (i) {
                    case 0:
                        // The stored ratio is applied to the view on every item of group 0. Item j
                        // is marked when j equals the view's aspect ratio value.
                        AspectRatio aspectRatio = AppUtils.getPlayRatio();
                        mVideoView.setAspectRatio(aspectRatio);
                        liveSettingItem.setItemSelected(j == mVideoView.getAspectRatio());
                        break;
                    case 1:
                        liveSettingItem.setItemSelected(j == AppUtils.getPlayType());
                        break;
                    case 3:
                        // In group 3, position 0 matches the clock shown at tvTime, position 1
                        // matches the up/down swap in dispatchKeyEvent, and position 2 matches the
                        // cross-group step in switchChannel.
                        switch (j) {
                            case 0:
                                liveSettingItem.setItemSelected(AppUtils.isLiveShowTime());
                                break;
                            case 1:
                                liveSettingItem.setItemSelected(AppUtils.isLiveChannelReverse());
                                break;
                            case 2:
                                liveSettingItem.setItemSelected(AppUtils.isLiveCrossGroup(false));
                                break;
                        }
                        break;
                }
                liveSettingItems.add(liveSettingItem);
            }
            liveSettingGroup.setLiveSettingItems(liveSettingItems);
            settingGroups.add(liveSettingGroup);
        }

        if (AppUtils.isLiveShowTime()) {
            tvTime.setVisibility(View.VISIBLE);
        }
        settingGroupAdapter.clear();
        // The adapter holds the same LiveSettingGroup objects as settingGroups, so
        // removeSettingGroups can remove a group from both by identity.
        settingGroupAdapter.addAll(0, settingGroups);
        animLogoView.setVisibility(View.VISIBLE);
        findViewById(R.id.app_logo).setVisibility(View.VISIBLE);
        animLogoView.setShowGradient(true);
        animLogoView.addOffsetAnimListener(new AdOffsetListener(this));

        // With storage permission the update check runs now. Otherwise a request is made, and
        // onRequestPermissionsResult runs the same step for request code 1 once the permission is
        // granted.
        if (hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (App.instance.update != null)
                showUpdate(App.instance.update);
            else
                checkUpdate(false);
        } else {
            requestStoragePermission(this);
        }
        // Starts the network load of the channel list. Channels only appear after
        // saveChannelGroups or loadLocalChannels fills the adapters.
        fetchChannelList();
    }

    /**
     * Carries every delayed action of the screen as a message code. Callers remove pending copies
     * first (scheduleMessage, sendDelayedMessage), so each new request restarts that code's timer.
     */
    public final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1008: // 按输入的频道号换台
                    channel_number.setVisibility(View.GONE);
                    // Groups are searched in adapter order, and the first channel whose number
                    // matches wins. Favourites at position 0 come first, so a number found there
                    // beats the same number in a later group. When nothing matches, the number is
                    // only cleared.
                    if (0 < pendingChannelNumber) {
                        for (int i = 0; i < channelGroupAdapter.size(); i++) {
                            LiveChannelGroup liveChannelGroup = getChannelGroup(i);
                            for (int j = 0; j < liveChannelGroup.getLiveChannels().size(); j++) {
                                LiveChannelItem liveChannelItem = liveChannelGroup.getLiveChannels().get(j);
                                if (liveChannelItem.getChannelNum() == pendingChannelNumber) {
                                    selectChannel(liveChannelItem, i, j);
                                    pendingChannelNumber = 0;
                                    return;
                                }
                            }
                        }
                    }
                    pendingChannelNumber = 0;
                    break;
                case 1009: // 退出确认超时
                    exitPending = false;
                    break;
                case 1071: // 隐藏频道列表
                    animateChannelPanel(false);
                    break;
                case 1070: // 隐藏设置面板
                    animateSettingPanel(false);
                    break;
                // Shows the channel list of the group given in arg1.
                case 1078:
                    selectChannelGroup(msg.arg1);
                    break;
                case 1079: // 操作提示倒计时
                    // Runs once a second until the count reaches 0. onFinish sends the first
                    // message with no delay, so a count of 20 shows 19 at once and hides the tips
                    // 19 seconds later.
                    if (operatingTipsCountdown > 0) {
                        operatingTipsCountdown = operatingTipsCountdown - 1;
                    }
                    if (operatingTipsCountdown == 0) {
                        operating_tips.setVisibility(View.GONE);
                    } else {
                        time_hint.setText(String.valueOf(operatingTipsCountdown));
                        sendEmptyMessageDelayed(1079, 1000);
                    }
                    break;
                case 1080: // 重新播放当前频道
                    // Queued by onPlayerEvent after errors, completion or long buffering, and
                    // removed again on each playChannel call.
                    if (currentItem != null) playChannel(currentItem);
                    break;
            }
        }
    };

    /**
     * Removing the pending copy first leaves one queued message per code, so the delay counts from
     * the latest call.
     */
    public static void sendDelayedMessage(TvLiveActivity activity, int what, long delay) {
        activity.handler.removeMessages(what);
        activity.handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Each press closes one layer: first the operating tips, then the channel panel. After that
     * the settings panel starts sliding out while the same press may still hide the info cover. On
     * tablets the top level needs two presses within two seconds before the process exits.
     */
    @Override
    public void onBackPressed() {
        if (operating_tips.getVisibility() == View.VISIBLE) {
            operating_tips.setVisibility(View.GONE);
            return;
        }
        if (isChannelPanelShowing()) {
            animateChannelPanel(false);
            return;
        }
        // There is no return here, so the same press can still hide the info cover.
        if (isSettingPanelShowing()) {
            animateSettingPanel(false);
        }
        if (infoCover != null && infoCover.isShowing()) {
            infoCover.hide();
            return;
        }
        // The slide-out sets GONE only when it ends, so the panel is still visible at this point
        // and is hidden at once.
        if (isSettingPanelShowing()) {
            setting_player_view.setVisibility(View.GONE);
            return;
        }
        // When showCallbackDialog returns true, the press ends here.
        if (showCallbackDialog()) return;
        if (ScreenUtil.isTablet(this)) {
            if (!exitPending) {
                exitPending = true;
                handler.sendEmptyMessageDelayed(1009, 2000);
                Toast.makeText(context, getResources().getString(R.string.exit_hint), Toast.LENGTH_SHORT).show();
                return;
            }
            finishAfterTransition();
            System.exit(0);
        } else {
            finishAfterTransition();
        }
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] onStop: ", false);
        // Playback is fully stopped, so onResume finds the player out of its playback state and
        // plays currentItem again from the start.
        if (mVideoView != null) {
            mVideoView.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the screen on only while resumed, and onPause clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (AppConfigHolder.getInstance().config.shouldRefresh()) {
            startAdScroll();
        }
        // After completion nothing is started here. The replay comes from message 1080, which
        // onPlayerEvent queued on STATE_PLAYBACK_COMPLETE.
        if (mVideoView.getState() == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) return;
        // A paused player resumes in place. A stopped one, as after onStop, replays currentItem.
        // Before any channel has been chosen, nothing happens.
        if (mVideoView.isInPlaybackState()) {
            mVideoView.resume();
        } else if (currentItem != null) {
            playChannel(currentItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pauses when the player can resume later, and otherwise stops it.
        if (mVideoView.isInPlaybackState()) {
            mVideoView.pause();
        } else {
            mVideoView.stop();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Acts only on ACTION_DOWN. Except for Enter and D-pad center, which open the panel and are
     * consumed, every key still goes on to super so the focused lists get their navigation.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // While the channel panel is open, up and down fall through to super to move
                    // inside the lists. Only with the panel closed do they change channel.
                    if (isSettingPanelShowing() || channelGroupAdapter.size() <= 0) break;
                    if (isChannelPanelShowing()) {
                        break;
                    } else {
                        // With reverse off, UP steps to the previous item (switchChannel(false))
                        // and DOWN to the next one. Reverse swaps the two directions.
                        if (AppUtils.isLiveChannelReverse()) {
                            switchChannel(true);
                        } else {
                            switchChannel(false);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (isSettingPanelShowing() || channelGroupAdapter.size() <= 0) break;
                    if (isChannelPanelShowing()) {
                        break;
                    } else {
                        if (AppUtils.isLiveChannelReverse()) {
                            switchChannel(false);
                        } else {
                            switchChannel(true);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (isSettingPanelShowing() || isChannelPanelShowing() || channelGroupAdapter.size() == 0)
                        break;
                    // Left and right open the panel and still reach super. Enter and center return
                    // true, so the same press is not delivered as a click on the newly focused
                    // list.
                    animateChannelPanel(true);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) break;
                    return true;
                // Closes the channel panel and the info cover, then opens settings only when it is
                // not already visible.
                case KeyEvent.KEYCODE_MENU: //menu键显示设置框
                    if (isChannelPanelShowing()) {
                        animateChannelPanel(false);
                    }
                    if (infoCover.isShowing()) {
                        infoCover.hide();
                    }
                    if (setting_player_view.getVisibility() != View.VISIBLE) {
                        animateSettingPanel(true);
                    }
                    break;
                case KeyEvent.KEYCODE_0:
                    handleNumberKey(event, 0);
                    break;
                case KeyEvent.KEYCODE_1:
                    handleNumberKey(event, 1);
                    break;
                case KeyEvent.KEYCODE_2:
                    handleNumberKey(event, 2);
                    break;
                case KeyEvent.KEYCODE_3:
                    handleNumberKey(event, 3);
                    break;
                case KeyEvent.KEYCODE_4:
                    handleNumberKey(event, 4);
                    break;
                case KeyEvent.KEYCODE_5:
                    handleNumberKey(event, 5);
                    break;
                case KeyEvent.KEYCODE_6:
                    handleNumberKey(event, 6);
                    break;
                case KeyEvent.KEYCODE_7:
                    handleNumberKey(event, 7);
                    break;
                case KeyEvent.KEYCODE_8:
                    handleNumberKey(event, 8);
                    break;
                case KeyEvent.KEYCODE_9:
                    handleNumberKey(event, 9);
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLiveDbUpdateCompelte(DbUpdateEvent event) {
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] onLiveDbUpdateCompelte: true", false);
        loadLocalChannels();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResultClickedInteraction(LiveChannelEvent event) {
        LiveChannelItem liveChannelItem = event.data;
        if (liveChannelItem == null) {
            return;
        }
        int channelTid = liveChannelItem.getTid();
        for (int i = 0; i < channelGroupAdapter.size(); i++) {
            LiveChannelGroup liveChannelGroup = getChannelGroup(i);
            for (int j = 0; j < liveChannelGroup.getLiveChannels().size(); j++) {
                LiveChannelItem liveChannel = liveChannelGroup.getLiveChannels().get(j);
                if (liveChannel.getTid() == channelTid) {
                    selectChannel(liveChannel, i, j);
                    return;
                }
            }
        }
    }

    /**
     * Radio-button style: only the clicked position and any item that was already selected are
     * touched. For example, with item 1 selected and position 3 clicked, item 1 is cleared, item 3
     * is set, and items 0 and 2 are left as they were. Each setting group's groupIndex must equal
     * its position in settingGroups, and settingItemAdapter must be showing that group.
     */
    public static void selectSettingItem(TvLiveActivity activity, LiveSettingItem liveSettingItem, int position) {
        for (int j = 0; j < activity.settingGroups.get(liveSettingItem.getGroupIndex()).getLiveSettingItems().size(); j++) {
            LiveSettingItem groupItem = activity.settingGroups.get(liveSettingItem.getGroupIndex()).getLiveSettingItems().get(j);
            if (j == position || groupItem.isItemSelected()) {
                groupItem.setItemSelected(j == position);
                activity.settingGroups.get(liveSettingItem.getGroupIndex()).getLiveSettingItems().set(j, groupItem);
                activity.settingItemAdapter.replace(j, groupItem);
            }
        }
    }

    public final void restoreLastChannel(Intent intent) {
        // An id from a search suggestion intent wins, then the stored last channel. The default of
        // -1 skips the search.
        int channelTid = intent.getIntExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, Hawk.get("last_channel_tid", -1));
        if (channelTid > 0) {
            // The playing channel is let go before the indices move to the one restored.
            if (getChannelGroup(groupIndex) != null) updateGroupPlaying(false, groupIndex, itemIndex);
            // Starts at 1 so the favourites group is never the target. Flags on groups and items
            // up to the match are cleared, including the match itself, so selectChannel below does
            // not return early on isPlaying. When nothing matches, groupIndex and itemIndex keep
            // their values.
            search:
            for (int i = 1; i < channelGroups.size(); i++) {
                channelGroups.get(i).setSelected(false);
                for (int j = 0; j < channelGroups.get(i).getLiveChannels().size(); j++) {
                    channelGroups.get(i).getLiveChannels().get(j).setPlaying(false);
                    if (channelGroups.get(i).getLiveChannels().get(j).getTid() == channelTid) {
                        if (TextUtils.isEmpty(getChannelGroup(i).getPassword())) {
                            groupIndex = i;
                            itemIndex = j;
                            break search;
                        } else {
                            // A locked channel gives way to the favourites, or else to the first channel.
                            groupIndex = getChannelGroup(0).getLiveChannels().isEmpty() ? 1 : 0;
                            itemIndex = 0;
                            break search;
                        }
                    }
                }
            }
        }
        // Keeps the channel panel out of view while the restored channel starts.
        channelLiveView.setVisibility(View.INVISIBLE);

        // Null when groupIndex is at or past the adapter size, and then nothing is played.
        LiveChannelGroup currentGroup = getChannelGroup(groupIndex);
        if (currentGroup == null) {
            return;
        }
        channelGroupView.setSelectedPosition(groupIndex);
        channelItemAdapter.clear();
        channelItemAdapter.addAll(0, currentGroup.getLiveChannels());
        selectChannelGroup(groupIndex);
        selectChannel(currentGroup.getLiveChannels().get(itemIndex), groupIndex, itemIndex);
    }

    /**
     * Reads each stored group's channels by the group's stored groupIndex and clears its selected
     * flag. Returns null instead of an empty list when no group is stored, and never includes the
     * favourites group.
     */
    public final List<LiveChannelGroup> loadLocalGroups() {
        List<LiveChannelGroup> groups = AppDatabase.getInstance().loadGroups();

        if (groups.size() == 0) return null;

        for (int i = 0; i < groups.size(); i++) {
            LiveChannelGroup liveChannelGroup = groups.get(i);
            liveChannelGroup.setSelected(false);
            liveChannelGroup.setLiveChannels(AppDatabase.getInstance().loadChannels(liveChannelGroup.getGroupIndex()));
        }
        return groups;
    }

    public final void scheduleMessage(int what, long delay) {
        handler.removeMessages(what);
        handler.sendEmptyMessageDelayed(what, delay);
    }

    /**
     * Also reports false before the view is bound, when channelLiveView is null.
     */
    public final boolean isChannelPanelShowing() {
        return channelLiveView != null && channelLiveView.getVisibility() == View.VISIBLE;
    }

    public final boolean isSettingPanelShowing() {
        return setting_player_view.getVisibility() == View.VISIBLE;
    }

    /**
     * Appends the digit while the pending number has fewer than four digits, and otherwise starts
     * over with this digit. For example, 1, 2, 3, 4 gives 1234, and a fifth key 5 gives 5. A
     * leading 0 keeps the number at 0, so the next digit starts it afresh. Every key restarts the
     * three-second commit timer of message 1008.
     */
    public final void handleNumberKey(KeyEvent event, int num) {
        if (event.getAction() == KeyEvent.ACTION_UP) return;
        if (0 < pendingChannelNumber && String.valueOf(pendingChannelNumber).length() < 4) {
            pendingChannelNumber = pendingChannelNumber * 10 + num;
        } else {
            pendingChannelNumber = num;
        }
        if (channel_number.getVisibility() != View.VISIBLE) {
            channel_number.setVisibility(View.VISIBLE);
            channel_number.setTypeface(App.appTypeface);
        }
        channel_number.setText(String.valueOf(pendingChannelNumber));
        if (handler.hasMessages(1008)) handler.removeMessages(1008);
        handler.sendEmptyMessageDelayed(1008, 3 * 1000);
    }

    //实现画面切换
    public final void switchChannel(boolean forward) {
        removeSettingGroups();
        bindSubtitle();

        int channelGroupIndex = groupIndex;
        int channelIndex = itemIndex;

        if (forward) {
            channelIndex = channelIndex + 1;
            if (channelIndex >= getChannelGroup(channelGroupIndex).getLiveChannels().size()) {
                channelIndex = 0;
                // Cross-group search moves through the adapter with wrap-around, including
                // favourites at 0, and skips the current group, locked groups and empty groups.
                // With groups 0 (empty favourites), 1 and 2 and the last item of group 2 playing,
                // a forward step skips group 0 and plays group 1, item 0.
                if (AppUtils.isLiveCrossGroup(false)) {
                    do {
                        channelGroupIndex = channelGroupIndex + 1;
                        if (channelGroupIndex >= channelGroupAdapter.size()) {
                            channelGroupIndex = 0;
                        }
                    } while (channelGroupIndex == groupIndex || !TextUtils.isEmpty(getChannelGroup(channelGroupIndex).getPassword()) || getChannelGroup(channelGroupIndex).getLiveChannels() == null || getChannelGroup(channelGroupIndex).getLiveChannels().isEmpty());
                }
            }
        } else {
            channelIndex = channelIndex - 1;
            if (channelIndex < 0) {
                if (AppUtils.isLiveCrossGroup(false)) {
                    do {
                        channelGroupIndex = channelGroupIndex - 1;
                        if (channelGroupIndex < 0) {
                            channelGroupIndex = channelGroupAdapter.size() - 1;
                        }
                    } while (channelGroupIndex == groupIndex || !TextUtils.isEmpty(getChannelGroup(channelGroupIndex).getPassword()) || getChannelGroup(channelGroupIndex).getLiveChannels() == null || getChannelGroup(channelGroupIndex).getLiveChannels().isEmpty());
                }
                // If cross-group is off, channelGroupIndex stays at groupIndex, so stepping back from
                // item 0 wraps to the last item of the same group. With cross-group on, it lands
                // on the last item of the group it found.
                channelIndex = getChannelGroup(channelGroupIndex).getLiveChannels().size() - 1;
            }
        }
        // If cross-group is off, a forward step past the end also stays in the same group with
        // channelIndex reset to 0. For example, 5 items with itemIndex 4 goes to item 0.
        selectChannel(getChannelGroup(channelGroupIndex).getLiveChannels().get(channelIndex), channelGroupIndex,channelIndex);
    }

    /**
     * Removes any queued replay, records the item and shows its info. The URL is read from the
     * item at groupIndex and itemIndex, so callers set those indices before calling. When that URL
     * is empty the info shows but nothing plays.
     */
    public final void playChannel(LiveChannelItem item) {
        handler.removeMessages(1080);
        if (item == null) return;
        currentItem = item;
        infoCover.showChannelInfo(item);

        if (TextUtils.isEmpty(getChannelItem(itemIndex).getUrl()))
            return;
        String originUrl = getChannelItem(itemIndex).getUrl();
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] play origin: " + originUrl, false);

        DataSource playDataSource = new DataSource();
        // Play type 2 and non-tablet screens pass a parsed Uri with a User-Agent header whose
        // value depends on the play type. Otherwise the raw string goes through setData.
        if (AppUtils.getPlayType() == 2 || !ScreenUtil.isTablet(this)) {
            playDataSource.setUri(Uri.parse(originUrl));
            HashMap<String, String> extra = new HashMap<>();
            extra.put("User-Agent", AppUtils.getPlayType() == 2 ? "8871" : "com.garrarel.imlive.tw/8871");
            playDataSource.setExtra(extra);
        } else {
            playDataSource.setData(originUrl);
        }

        playDataSource.setLive(true);
        mVideoView.setDataSource(playDataSource);
        mVideoView.start();
    }

    /**
     * With cross-group off, the playing group is put back into the item list first when another
     * group is shown. The row is only redrawn when the item list shows the playing group, because
     * positions in another group's list would hit the wrong row.
     */
    public final void updateItemPlaying(boolean isPlaying, int itemPosition) {
        if (shownGroupIndex != groupIndex && !AppUtils.isLiveCrossGroup(false)) selectChannelGroup(groupIndex);
        LiveChannelItem liveChannelItem = getChannelItem(itemPosition);
        liveChannelItem.setPlaying(isPlaying);
        if (shownGroupIndex == groupIndex) channelItemAdapter.replace(itemPosition, liveChannelItem);
    }

    /**
     * Sets the group's selected flag and the item's playing flag to the same value, and ignores an
     * item index past the end of the list. Replacing the group row redraws its mark in the group
     * list.
     */
    public final void updateGroupPlaying(boolean isPlaying, int channelGroupIndex, int channelIndex) {
        LiveChannelGroup liveChannelGroup = getChannelGroup(channelGroupIndex);
        if (isPlaying != liveChannelGroup.isSelected()) liveChannelGroup.setSelected(isPlaying);
        List<LiveChannelItem> channelItems = liveChannelGroup.getLiveChannels();
        if (channelIndex < channelItems.size()) {
            LiveChannelItem liveChannelItem = channelItems.get(channelIndex);
            liveChannelItem.setPlaying(isPlaying);
            channelItems.set(channelIndex, liveChannelItem);
            liveChannelGroup.setLiveChannels(channelItems);
        }
        if (isPlaying && !AppUtils.isLiveCrossGroup(false)) selectChannelGroup(channelGroupIndex);
        channelGroupAdapter.replace(channelGroupIndex, liveChannelGroup);
    }

    /**
     * An item already marked as playing is ignored, so choosing the playing channel again does
     * nothing. For example, with group 1 item 2 playing and group 3 item 0 chosen, group 1 and its
     * item 2 are unmarked, group 3 and item 0 are marked, the tid is stored and the stream starts.
     */
    public final void selectChannel(LiveChannelItem liveChannelItem, int channelGroupIndex, int channelIndex) {
        if (liveChannelItem == null || liveChannelItem.isPlaying()) return;
        if (channelGroupIndex != groupIndex) {
            updateGroupPlaying(false, groupIndex, itemIndex);
            groupIndex = channelGroupIndex;
            if (itemIndex != channelIndex) {
                itemIndex = channelIndex;
            }
            updateGroupPlaying(true, channelGroupIndex, channelIndex);
        } else {
            updateItemPlaying(false, itemIndex);
            itemIndex = channelIndex;
        }
        updateItemPlaying(true, itemIndex);
        // The stored tid lets restoreLastChannel bring this channel back on the next load.
        Hawk.put("last_channel_tid", getChannelItem(itemIndex).getTid());
        playChannel(getChannelGroup(groupIndex).getLiveChannels().get(itemIndex));
    }

    /**
     * Fills the item list with one group's channels and sets the info text to the group name, in
     * Chinese or English, with the channel count on a second line. It returns early when that
     * group is already shown and selected. The panel's 10-second auto-hide restarts on each call
     * that gets past that check.
     */
    public final void selectChannelGroup(int channelGroupIndex) {
        LiveChannelGroup liveChannelGroup = getChannelGroup(channelGroupIndex);
        if (shownGroupIndex == channelGroupIndex && liveChannelGroup.isSelected()) return;
        group_info.setText((AppUtils.isChineseLanguage() ? liveChannelGroup.getGroupName() : liveChannelGroup.getGroupNameEn()) + '\n' + liveChannelGroup.getLiveChannels().size());
        channelItemAdapter.clear();
        channelItemAdapter.addAll(0, liveChannelGroup.getLiveChannels());

        // Only runs before any group has been shown, while shownGroupIndex is still -1. The group
        // is then marked selected and written into row groupIndex.
        if (shownGroupIndex < 0) {
            liveChannelGroup.setSelected(true);
            channelGroupAdapter.replace(groupIndex, liveChannelGroup);
        }

        shownGroupIndex = channelGroupIndex;
        // The playing item is highlighted only when the group list is on the playing group.
        if (channelGroupView.getSelectedPosition() == groupIndex) channelItemView.setSelectedPosition(itemIndex);
        scheduleMessage(1071, 10 * 1000);
    }

    /**
     * Resetting the fields to null lets onPlayerEvent build the groups again for the next stream,
     * since it only builds a group while its field is null.
     */
    public final void removeSettingGroups() {
        if (subtitleGroup != null) {
            settingGroups.remove(subtitleGroup);
            settingGroupAdapter.remove(subtitleGroup);
            subtitleGroup = null;
        }
        if (resolutionGroup != null) {
            settingGroups.remove(resolutionGroup);
            settingGroupAdapter.remove(resolutionGroup);
            resolutionGroup = null;
        }
    }

    /**
     * Attaches the cover to the player again and clears lines left from the previous stream.
     */
    public final void bindSubtitle() {
        if (subtitleCover != null) {
            mVideoView.setOnTimedTextListener(subtitleCover);
            subtitleCover.clearSubtitles();
        }
    }

    /**
     * Always reads from the playing group, whatever group the item list shows.
     */
    public final LiveChannelItem getChannelItem(int position) {
        return getChannelGroup(groupIndex).getLiveChannels().get(position);
    }

    /**
     * Only the upper bound is checked. Positions at or past the adapter size give null.
     */
    public final LiveChannelGroup getChannelGroup(int position) {
        return position < channelGroupAdapter.size() ? (LiveChannelGroup) channelGroupAdapter.get(position) : null;
    }

    /**
     * Always returns a group, with group index 0, filled from favourite records whose IsFav is 1
     * and converted to channel items. With no such records its channel list is empty.
     */
    public final LiveChannelGroup buildFavoriteGroup() { //favorite
        LiveChannelGroup liveChannelGroup = new LiveChannelGroup();
        liveChannelGroup.setGroupIndex(0);
        liveChannelGroup.setGroupName("收藏");
        liveChannelGroup.setGroupNameEn("Collect");
        List<LiveFavorite> favoriteRecords = AppDatabase.getInstance().favoriteDao.queryBuilder().where(LiveFavoriteDao.Properties.IsFav.eq(1)).list();

        List<LiveChannelItem> favorites = new ArrayList<>();
        if (favoriteRecords.size() > 0) {
            for (int i = 0; i < favoriteRecords.size(); i++) {
                favorites.add(AppDatabase.getInstance().toChannelItem(favoriteRecords.get(i)));
            }
        }
        liveChannelGroup.setLiveChannels(favorites);
        return liveChannelGroup;
    }

    /**
     * Sends the stored etag with the request. Code 0 saves the received groups, and code 2 is
     * answered from the local database. Any other code shows a dialog and the server message. A
     * network error also falls back to the local groups.
     */
    public final void fetchChannelList() {
        String remoteVersion = Hawk.get("live_channel_version_hash", "");
        GetRequest<Header<List<LiveChannelGroup>>> request = new GetRequest<>(ApiUrls.getL1Url());
        request.tag(this).params("etag", remoteVersion, new boolean[0]).execute(new ApiCallback<Header<List<LiveChannelGroup>>>() {
            @Override
            public void onSuccess(Response<Header<List<LiveChannelGroup>>> response) {
                // The etag of the list received is kept for the next request.
                if (response.body() != null && !TextUtils.isEmpty(response.body().etag)) Hawk.put("live_channel_version_hash", response.body().etag);
                if (response.body() != null) {
                    if (response.body().code == 0) {
                        saveChannelGroups(response.body().data);
                    } else if (response.body().code == 2) {
                        List<LiveChannelGroup> localChannelGroups = loadLocalGroups();
                        if (localChannelGroups != null) {
                            // The local groups are written back through saveChannelGroups, which
                            // rebuilds the database from them and fills the adapters.
                            saveChannelGroups(localChannelGroups);
                        } else {  //cache cleared, force update
                            Hawk.delete("live_channel_version_hash");
                            CacheManager.getInstance().remove(ApiUrls.getL1Url());
                            // Deleting the hash makes the retry send an empty etag, and dropping
                            // the cache entry stops a cached reply from being used.
                            fetchChannelList();
                        }
                    } else {
                        showAdDialog(response.body().code);
                        Toast.makeText(context, response.body().msg, Toast.LENGTH_SHORT).show();
                    }
                }
                // Set for every response that reaches onSuccess, including error codes, so the ad
                // scroll can start.
                initialized = true;
                startAdScroll();
            }

            @Override
            public void onError(Response<Header<List<LiveChannelGroup>>> response) {
                // Hawk.get falls back to an empty string, so this normally loads local groups.
                // saveChannelGroups ignores a null or empty result.
                if (remoteVersion != null) saveChannelGroups(loadLocalGroups());
            }

            @Override
            public void onFinish() {
                // The operating tips show once per install. The stored flag turns false and the
                // countdown of message 1079 starts at once.
                if (Hawk.get("operating_tips_show", true)) {
                    operating_tips.setVisibility(View.VISIBLE);
                    Hawk.put("operating_tips_show", false);
                    handler.sendEmptyMessage(1079);
                }
            }
        });
    }

    /**
     * Replaces both the adapter and channelGroups with the stored groups behind a new favourites
     * group, then restores the channel from the current intent and removes the loading view.
     */
    public final void loadLocalChannels() {
        List<LiveChannelGroup> localChannelGroups = loadLocalGroups();
        // loadLocalGroups returns null when the database has no groups: the channels shown stay.
        if (localChannelGroups == null) return;
        localChannelGroups.add(0, buildFavoriteGroup());
        channelGroupAdapter.clear();
        channelGroupAdapter.addAll(0, localChannelGroups);
        channelGroups.clear();
        channelGroups.addAll(localChannelGroups);
        restoreLastChannel(getIntent());
        data_load_view.setVisibility(View.GONE);
        animLogoView.stop();
    }

    /**
     * Rewrites the whole store from the list. It clears the provider rows and both tables, gives
     * each group its 0-based position as groupIndex and each channel its group and position, and
     * marks channels of locked groups with noFav 1 and their group's password. Only channels of
     * open groups go into the content provider.
     */
    public final void saveChannelGroups(List<LiveChannelGroup> list) {
        if (list == null || list.size() == 0) return;
        getContentResolver().delete(ChannelContract.Channels.CONTENT_URI, "_id!=-1", null);
        AppDatabase.getInstance().groupDao.deleteAll();
        AppDatabase.getInstance().channelDao.deleteAll();
        long start = System.currentTimeMillis();
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] onSuccess start: " + start, false);
        for (int i = 0; i < list.size(); i++) {
            List<LiveChannelItem> liveChannelItems = list.get(i).getLiveChannels();
            list.get(i).setGroupIndex(i);
            for (int j = 0; j < liveChannelItems.size(); j++) {
                liveChannelItems.get(j).setGroupIndex(i);
                liveChannelItems.get(j).setChannelIndex(j);
                if (TextUtils.isEmpty(list.get(i).getPassword()))
                    liveChannelItems.get(j).setNoFav(0);
                else
                    liveChannelItems.get(j).setNoFav(1);
            }
            if (TextUtils.isEmpty(list.get(i).getPassword())) {
                getContentResolver().bulkInsert(ChannelContract.Channels.CONTENT_URI, new ChannelContentBuilder().build(list.get(i).getLiveChannels()));
            } else {
                for (int j = 0; j < list.get(i).getLiveChannels().size(); j++) {
                    list.get(i).getLiveChannels().get(j).setPassword(list.get(i).getPassword());
                }
            }
            AppDatabase.getInstance().channelDao.insertInTx(list.get(i).getLiveChannels());
        }
        AppDatabase.getInstance().groupDao.insertInTx(list);
        // The favourites group is inserted after the database write. The first received group is
        // stored with groupIndex 0 but sits at adapter position 1. The caller's list is changed
        // too.
        list.add(0, buildFavoriteGroup());
        long use = System.currentTimeMillis() - start;
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] onSuccess 花费时间: " + use, false);
        channelGroupAdapter.clear();
        channelGroupAdapter.addAll(0, list);
        // channelGroups holds the groups of the last load only, the ones the adapter shows.
        channelGroups.clear();
        channelGroups.addAll(list);
        restoreLastChannel(getIntent());
        data_load_view.setVisibility(View.GONE);
        animLogoView.stop();
    }

    /**
     * Slides the channel panel in from the left, translationX going from minus its width to 0, or
     * back out over 400 ms. Opening starts the 10-second auto-hide and closing removes it.
     */
    public final void animateChannelPanel(final boolean isIn) {
        if (isIn)
            scheduleMessage(1071, 10 * 1000);
        else
            handler.removeMessages(1071);
        channelLiveView.clearAnimation();
        if (channelAnimator != null) {
            channelAnimator.cancel();
            channelAnimator.removeAllListeners();
            channelAnimator.removeAllUpdateListeners();
            channelAnimator = null;
        }
        channelAnimator = ObjectAnimator.ofFloat(channelLiveView, "translationX", isIn ? -channelLiveView.getWidth() : 0, !isIn ? -channelLiveView.getWidth() : 0);
        channelAnimator.setDuration(400);
        channelAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Becomes visible as the slide starts, with the selection moved to the playing
                // group and item and focus on the item list.
                if (isIn) {
                    channelLiveView.setVisibility(View.VISIBLE);
                    channelGroupView.setSelectedPosition(groupIndex);
                    channelItemView.setSelectedPosition(itemIndex);
                    if (!channelItemView.isFocused()) channelItemView.requestFocus();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // GONE is set only when the slide has finished. With cross-group off, the playing
                // group's channels are put back in the item list in case the user browsed another
                // group.
                if (!isIn) {
                    channelLiveView.setVisibility(View.GONE);
                    if (!AppUtils.isLiveCrossGroup(false)) selectChannelGroup(groupIndex);
                }
            }
        });
        channelAnimator.start();
    }

    /**
     * Mirrors animateChannelPanel from the right edge, with an 8-second auto-hide. Opening moves
     * the selection and focus to the first setting group.
     */
    public final void animateSettingPanel(final boolean isIn) {
        if (isIn)
            scheduleMessage(1070, 8 * 1000);
        else
            handler.removeMessages(1070);
        setting_player_view.clearAnimation();
        if (settingAnimator != null) {
            settingAnimator.cancel();
            settingAnimator.removeAllListeners();
            settingAnimator.removeAllUpdateListeners();
            settingAnimator = null;
        }
        settingAnimator = ObjectAnimator.ofFloat(setting_player_view, "translationX", isIn ? setting_player_view.getWidth() : 0, !isIn ? setting_player_view.getWidth() : 0);
        settingAnimator.setDuration(400);
        settingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (isIn) {
                    setting_player_view.setVisibility(View.VISIBLE);
                    settingGroupView.setSelectedPosition(0);
                    settingGroupView.requestFocus();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!isIn) setting_player_view.setVisibility(View.GONE);
            }
        });
        settingAnimator.start();
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Timer updates are left out of the log.
        if (eventCode != OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE) {
            AppUtils.logLong("TvLiveActivity", "onPlayerEvent() called with: eventCode = [" + eventCode + "], bundle = [" + bundle + "]", true);
        }
        switch (eventCode) {
            case OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE:
                if (bundle != null) {
                    int state = bundle.getInt("int_data");
                    // An error clears subtitles and retries the current channel after 5 s.
                    // Completion retries after 2 s.
                    if (state == BaseInternalPlayer.STATE_ERROR) {
                        bindSubtitle();
                        handler.removeMessages(1080);
                        handler.sendEmptyMessageDelayed(1080, 5 * 1000);
                    } else if (state == BaseInternalPlayer.STATE_PLAYBACK_COMPLETE) {
                        handler.removeMessages(1080);
                        handler.sendEmptyMessageDelayed(1080, 2 * 1000);
                    }
                }
                break;
            // A stall longer than 20 s restarts the channel. The buffering end event removes the
            // pending retry.
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START:
                handler.removeMessages(1080);
                handler.sendEmptyMessageDelayed(1080, 20 * 1000);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END:
                handler.removeMessages(1080);
                break;
            case OnPlayerEventListener.PLAYER_EVENT_ON_START:
                if (subtitleCover != null) mVideoView.setOnTimedTextListener(subtitleCover);
                break;
            // A group is added only when a stream reports more than one track. Its groupIndex is
            // set to the size of settingGroups before the add, which keeps index equal to position
            // as selectSettingItem needs. With the five base groups, resolution gets 5 and
            // subtitles get 6.
            case OnPlayerEventListener.PLAYER_EVENT_ON_INIT_SUBTITLE_OK:
                List<ImTrackInfo> videoTracks = bundle.getParcelableArrayList("video_data");
                List<ImTrackInfo> subtitleTracks = bundle.getParcelableArrayList("subtitle_data");
                if (videoTracks != null && videoTracks.size() > 1 && resolutionGroup == null) {
                    resolutionGroup = new LiveSettingGroup();
                    List<LiveSettingItem> liveSettingItems = new ArrayList<>();
                    int settingGroupIndex = settingGroups.size();
                    resolutionGroup.setGroupIndex(settingGroups.size());
                    resolutionGroup.setGroupName(getString(R.string.resolution));
                    for (int i = 0; i < videoTracks.size(); i++) {
                        LiveSettingItem liveSettingItem = new LiveSettingItem();
                        // Marks the track whose position matches the player's current video index,
                        // before any sorting.
                        liveSettingItem.setItemSelected(mVideoView.getPlayer().getVideoIndex() == i);
                        liveSettingItem.setGroupIndex(settingGroupIndex);
                        liveSettingItem.setItemIndex(i);
                        liveSettingItem.setItemName(videoTracks.get(i).getName());
                        liveSettingItem.setImTrackInfo(videoTracks.get(i));
                        liveSettingItems.add(liveSettingItem);
                    }

                    // Sorting needs List.sort from API 24. After sorting, a row's position can
                    // differ from its itemIndex, which still holds the track order.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        liveSettingItems.sort(new ResolutionComparator(this));
                    }

                    resolutionGroup.setLiveSettingItems(liveSettingItems);
                    settingGroups.add(resolutionGroup);
                    settingGroupAdapter.add(resolutionGroup);
                }
                if (subtitleTracks != null && subtitleTracks.size() > 1 && subtitleGroup == null) {
                    subtitleGroup = new LiveSettingGroup();
                    List<LiveSettingItem> liveSettingItems = new ArrayList<>();
                    int settingGroupIndex = settingGroups.size();
                    subtitleGroup.setGroupIndex(settingGroups.size());
                    subtitleGroup.setGroupName(getString(R.string.subtitle));
                    for (int i = 0; i < subtitleTracks.size(); i++) {
                        LiveSettingItem liveSettingItem = new LiveSettingItem();
                        // Marks the track whose position matches the player's current subtitle
                        // index.
                        liveSettingItem.setItemSelected(mVideoView.getPlayer().getSubtitleIndex() == i);
                        liveSettingItem.setGroupIndex(settingGroupIndex);
                        liveSettingItem.setItemIndex(i);
                        liveSettingItem.setItemName(subtitleTracks.get(i).getName());
                        liveSettingItem.setImTrackInfo(subtitleTracks.get(i));
                        liveSettingItems.add(liveSettingItem);
                    }
                    subtitleGroup.setLiveSettingItems(liveSettingItems);
                    settingGroups.add(subtitleGroup);
                    settingGroupAdapter.add(subtitleGroup);
                }
                break;
        }
    }

    /**
     * Handles assist requests from the covers: one code stops the player, the pause request pauses
     * it, and two codes lock the screen to portrait. Resume requests go ahead only when
     * DensityUtil.canPlay allows it.
     */
    public OnVideoViewEventHandler eventHandler = new OnVideoViewEventHandler() {

        @Override
        public void onAssistHandle(BaseVideoView baseVideoView, int i, Bundle bundle) {
            super.onAssistHandle(baseVideoView, i, bundle);
            switch (i) {
                case -111:
                    mVideoView.stop();
                    break;
                case OnVideoViewEventHandler.CODE_REQUEST_PAUSE:
                    mVideoView.pause();
                    break;
                case -104:
                case -100:
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
            }
        }

        @Override
        public void requestResume(BaseVideoView baseVideoView, Bundle bundle) {
            if (DensityUtil.canPlay(TvLiveActivity.this)) {
                super.requestResume(baseVideoView, bundle);
            }
        }
    };

    /**
     * Only request code 1 granting storage write runs the update step, the same one initViews runs
     * when the permission is already held.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permission, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);
        for (int i = 0; i < permission.length; i++) {
            if (requestCode == 1 && TextUtils.equals(permission[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (App.instance.update != null)
                        showUpdate(App.instance.update);
                    else
                        checkUpdate(false);
                }
            }
        }
    }

    @Override
    public boolean onSearchRequested() {
        // The remote's search key opens the app's search over live TV, which switches the channel it finds.
        if (AppConfigHolder.getInstance().settings.isSearchEnabled()) {
            startActivity(new Intent().setClassName(this, "com.box.imtv.ui.SearchActivity"));
        }
        // Returns true in both cases, so the system search UI never opens from here.
        return true;
    }

    /**
     * Plays the channel named by the new intent, such as one picked from a search suggestion.
     */
    @Override
    public void onNewIntent(Intent intent) {
        AppUtils.logLong("TvLiveActivity", "[Dev_Debug] onNewIntent: ", false);
        restoreLastChannel(intent);
        super.onNewIntent(intent);
    }

    /**
     * Removing every handler message stops a queued replay, hide or countdown from running after
     * the screen is gone. The cache is cleaned only when the config asks for refresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mVideoView != null) mVideoView.stopPlayback();
        if (handler != null) handler.removeCallbacksAndMessages(null);
        App.instance.liveActive = false;
        if (AppConfigHolder.getInstance().config.shouldRefresh()) CacheCleaner.getInstance(getApplicationContext()).clean();
    }

    /**
     * Does nothing until the first channel fetch has reached onSuccess, even when onResume calls
     * it.
     */
    @Override
    public void startAdScroll() {
        if (initialized && handler != null) super.startAdScroll();
    }

    @Override
    public void onUpdateFinished() {
    }

}
