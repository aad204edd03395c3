/*
 * Keeps the live channel list and the playing channel in step with two panels. The /l1 answer
 * fills channelGroups, and each kept group and channel gets an index equal to its position.
 * showGroup, play and showChannelList use those indexes to find groups and to mark the playing
 * row. currentItem, the one channel playing, is shared by the channel panel and the decoder
 * setting, which replays it. The setting panel is built in initViews from string arrays, and
 * showing either panel hides the other.
 */
package com.garrarel.imlive.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.recyclerview.widget.RecyclerView;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Header;
import com.box.imtv.widgets.TvVerticalGridView;
import com.box.imtv.widgets.owen.widget.TvRecyclerView;
import com.garrarel.imlive.adapter.LiveChannelGroupAdapter;
import com.garrarel.imlive.adapter.LiveChannelItemAdapter;
import com.garrarel.imlive.adapter.LiveSettingGroupAdapter;
import com.garrarel.imlive.adapter.LiveSettingItemAdapter;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.bean.LiveSettingGroup;
import com.garrarel.imlive.bean.LiveSettingItem;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;

/**
 * The alternative live screen: loads the channel list from /l1, lists its groups and the focused
 * group's channels on the left (OK shows them, BACK hides them), plays the clicked channel, and
 * offers aspect ratio and decoder on the right (MENU).
 */
public class LivePlayActivity extends BaseActivity implements LiveChannelItemAdapter.ItemListener {
    public BaseVideoView mVideoView;
    public TextView number;
    public TextClock tvTime;
    public TextView group_info;
    public View tvLeftChannelListLayout;
    public TvVerticalGridView mChannelGroupView;
    public TvVerticalGridView mLiveChannelView;
    public LinearLayout tvRightSettingLayout;
    public TvRecyclerView mSettingGroupView;
    public TvRecyclerView mSettingItemView;

    public final List<LiveChannelGroup> channelGroups = new ArrayList<>();
    public final List<LiveSettingGroup> settingGroups = new ArrayList<>();
    public LiveChannelGroupAdapter channelGroupAdapter;
    public LiveChannelItemAdapter channelItemAdapter;
    public LiveSettingGroupAdapter settingGroupAdapter;
    public LiveSettingItemAdapter settingItemAdapter;
    /** The group whose channels the list shows, and the setting group whose items it shows. */
    public int shownGroup;
    public int shownSettingGroup;
    /**
     * Null until the first play; showChannelList and selectSetting check it before use.
     */
    public LiveChannelItem currentItem;

    @Override
    public int getLayoutId() {
        return R.layout.live_play_layout;
    }

    @Override
    public void initViews() {
        tvTime.setVisibility(AppUtils.isLiveShowTime() ? View.VISIBLE : View.GONE);
        mVideoView.setAspectRatio(AppUtils.getPlayRatio());

        channelGroupAdapter = new LiveChannelGroupAdapter(this, channelGroups);
        mChannelGroupView.setAdapter(channelGroupAdapter);
        mChannelGroupView.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                // The listener can report a position outside the list, such as -1 when nothing is
                // selected, and showGroup would then fail on channelGroups.get.
                if (position >= 0 && position < channelGroups.size()) showGroup(position);
            }
        });
        channelItemAdapter = new LiveChannelItemAdapter();
        channelItemAdapter.setOnItemFocusListener(this);
        mLiveChannelView.setAdapter(channelItemAdapter);

        settingGroupAdapter = new LiveSettingGroupAdapter();
        settingGroupAdapter.setOnItemClickListener((adapter, view, position) -> showSettingGroup(position));
        mSettingGroupView.setAdapter(settingGroupAdapter);
        settingItemAdapter = new LiveSettingItemAdapter();
        settingItemAdapter.setOnItemClickListener((adapter, view, position) -> selectSetting(position));
        mSettingItemView.setAdapter(settingItemAdapter);
        // Runs only after both setting adapters exist, because it fills the group adapter and
        // shows the first group's items.
        buildSettings();

        fetchChannelList();
    }

    public void fetchChannelList() {
        // Tagged with this activity so that onDestroy can cancel the request while it is still
        // pending.
        new GetRequest<Header<List<LiveChannelGroup>>>(ApiUrls.getL1Url()).tag(this)
                .execute(new ApiCallback<Header<List<LiveChannelGroup>>>() {
                    @Override
                    public void onSuccess(Response<Header<List<LiveChannelGroup>>> response) {
                        Header<List<LiveChannelGroup>> header = response.body();
                        // Only code 0 with data counts as success. Any other answer goes to
                        // showHeaderMessage with the header as received.
                        if (header != null && header.code == 0 && header.data != null) {
                            showChannelGroups(header.data);
                        } else {
                            showHeaderMessage(header);
                        }
                    }

                    @Override
                    public void onError(Response<Header<List<LiveChannelGroup>>> response) {
                        // An error brings no usable body, so null is passed.
                        showHeaderMessage(null);
                    }
                });
    }

    /**
     * Lists the groups that have channels, numbering groups and channels by their place in the
     * list as the adapters expect, and plays the first channel. Password groups are left out:
     * this screen has no way to enter their password.
     */
    public void showChannelGroups(List<LiveChannelGroup> groups) {
        channelGroups.clear();
        for (LiveChannelGroup group : groups) {
            List<LiveChannelItem> channels = group.getLiveChannels();
            if (!TextUtils.isEmpty(group.getPassword()) || channels == null || channels.isEmpty()) continue;
            // The index is the group's place among the kept groups, not in the response. Given A
            // (password), B, C (empty) and D, B gets 0 and D gets 1.
            group.setGroupIndex(channelGroups.size());
            for (int j = 0; j < channels.size(); j++) {
                channels.get(j).setGroupIndex(group.getGroupIndex());
                // Channels are indexed by their place in their own group. play and showGroup use
                // both indexes to reach back into channelGroups.
                channels.get(j).setChannelIndex(j);
            }
            channelGroups.add(group);
        }
        // Notified before the empty check, so the group list is cleared even when no group is
        // kept.
        channelGroupAdapter.notifyDataSetChanged();
        if (channelGroups.isEmpty()) return;
        showGroup(0);
        // Empty groups were skipped, so the first kept group always has a first channel.
        play(channelGroups.get(0).getLiveChannels().get(0));
        showChannelList();
    }

    /** Lists the channels of the group, marking the playing one when it is in this group. */
    public void showGroup(int position) {
        shownGroup = position;
        // -1 marks no row: either nothing is playing or the playing channel is in another group.
        // It is set before the new data so that rows bound from that data read it.
        channelItemAdapter.playingIndex = currentItem != null && currentItem.getGroupIndex() == position
                ? currentItem.getChannelIndex() : -1;
        channelItemAdapter.setNewData(channelGroups.get(position).getLiveChannels());
    }

    public void play(LiveChannelItem item) {
        currentItem = item;
        number.setText(String.valueOf(item.getChannelNum()));
        // This works because a group's index equals its position in channelGroups.
        group_info.setText(channelGroups.get(item.getGroupIndex()).getGroupName() + "  " + item.getName());
        // The mark is refreshed here only when the shown list is the playing group; otherwise
        // showGroup sets it once that group is shown.
        if (shownGroup == item.getGroupIndex()) {
            channelItemAdapter.playingIndex = item.getChannelIndex();
            channelItemAdapter.notifyDataSetChanged();
        }
        DataSource dataSource = new DataSource(item.getUrl());
        dataSource.setTitle(item.getName());
        // Each play replaces the video view's data source and starts it again. This includes the
        // same channel when the decoder changes.
        dataSource.setLive(true);
        mVideoView.setDataSource(dataSource);
        mVideoView.start();
    }

    @Override
    public void onItemFocus(LiveChannelItem liveChannelItem, View view, int position) {
    }

    @Override
    public void onItemClick(LiveChannelItem liveChannelItem, View view, int position) {
        play(liveChannelItem);
    }

    /** Opens the channel list at the playing channel. */
    public void showChannelList() {
        tvRightSettingLayout.setVisibility(View.GONE);
        tvLeftChannelListLayout.setVisibility(View.VISIBLE);
        // With nothing playing, the panel opens without moving the selection or the focus.
        if (currentItem == null) return;
        mChannelGroupView.setSelectedPosition(currentItem.getGroupIndex());
        // Called directly so the channel list holds this group before the playing channel's row is
        // selected.
        showGroup(currentItem.getGroupIndex());
        mLiveChannelView.setSelectedPosition(currentItem.getChannelIndex());
        mLiveChannelView.requestFocus();
    }

    public void showSettings() {
        tvLeftChannelListLayout.setVisibility(View.GONE);
        tvRightSettingLayout.setVisibility(View.VISIBLE);
        mSettingGroupView.requestFocus();
    }

    /** The aspect ratio and decoder groups, their saved choices selected. */
    public void buildSettings() {
        String[] groupNames = getResources().getStringArray(R.array.player_setting_menu);
        int[] menus = {R.array.player_aspect_ratio, R.array.player_decoder};
        // The item whose index equals the saved value is selected: the ratio enum's ordinal, or
        // the decoder number. Each string array must therefore list its items in that order.
        int[] chosen = {AppUtils.getPlayRatio().ordinal(), AppUtils.getPlayType()};
        for (int i = 0; i < menus.length; i++) {
            LiveSettingGroup group = new LiveSettingGroup();
            group.setGroupIndex(i);
            group.setGroupName(groupNames[i]);
            List<LiveSettingItem> items = new ArrayList<>();
            String[] itemNames = getResources().getStringArray(menus[i]);
            for (int j = 0; j < itemNames.length; j++) {
                LiveSettingItem item = new LiveSettingItem();
                item.setGroupIndex(i);
                item.setItemIndex(j);
                item.setItemName(itemNames[j]);
                item.setItemSelected(j == chosen[i]);
                items.add(item);
            }
            group.setLiveSettingItems(items);
            settingGroups.add(group);
        }
        settingGroupAdapter.setNewData(settingGroups);
        // The aspect ratio group is shown first.
        showSettingGroup(0);
    }

    public void showSettingGroup(int position) {
        shownSettingGroup = position;
        // Marks the chosen group, and the full refresh redraws the mark on both the old and the
        // new row.
        settingGroupAdapter.selectedIndex = position;
        settingGroupAdapter.notifyDataSetChanged();
        settingItemAdapter.setNewData(settingGroups.get(position).getLiveSettingItems());
    }

    /** Applies and saves the chosen aspect ratio or decoder; a new decoder replays the channel. */
    public void selectSetting(int position) {
        settingItemAdapter.selectItem(position, true, true);
        if (shownSettingGroup == 0) {
            // The item's position is read as an AspectRatio ordinal, so item 2 gives
            // AspectRatio.values()[2].
            AspectRatio aspectRatio = AspectRatio.values()[position];
            mVideoView.setAspectRatio(aspectRatio);
            Hawk.put("play_ratio", aspectRatio);
        } else {
            AppUtils.setPlayType(position);
            // The channel is replayed only when the view reports a decoder switch and a channel is
            // playing.
            if (mVideoView.switchDecoder(position) && currentItem != null) play(currentItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean panelShown = tvLeftChannelListLayout.getVisibility() == View.VISIBLE
                || tvRightSettingLayout.getVisibility() == View.VISIBLE;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // With no panel open, BACK goes to the default handling.
                if (!panelShown) break;
                tvLeftChannelListLayout.setVisibility(View.GONE);
                // Both panels are hidden because either one may be the open one, and the key is
                // consumed.
                tvRightSettingLayout.setVisibility(View.GONE);
                return true;
            case KeyEvent.KEYCODE_MENU:
                // MENU always opens the settings, hiding the channel list if it was open.
                showSettings();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // With a panel open, OK goes to the default handling instead of reopening the
                // list.
                if (panelShown) break;
                showChannelList();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Cancelling by tag keeps the /l1 callback from reaching the views of a destroyed screen.
        // Playback is stopped before super.onDestroy.
        OkGo.OkGoHolder.INSTANCE.cancelTag(this);
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
