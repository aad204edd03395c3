/*
 * Drives TvLiveActivity through the test server's channel list with a login token set, sending
 * remote keys through the window's view root and advancing the main looper's clock to fire the
 * screen's timers. Preferences in Hawk (cross-group zapping, reverse keys, last channel, ratio,
 * decoder) and the AppDatabase (groups, favourites) are shared by the activities built in a test,
 * so values put there change the next key press or the next start. The group adapter holds a
 * favourites group first, then two open groups and a locked one, and the tests read channel ids
 * from the adapters to follow zapping, tuning and reloads.
 */
package com.garrarel.imlive.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;

import com.box.imtv.App;
import com.box.imtv.ui.AccountActivity;
import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.ixnolin.video.ui.HistoryActivity;
import com.ixnolin.video.ui.IMActivity;
import com.core.app.event.DbUpdateEvent;
import com.lzy.okgo.OkGo;
import com.orhanobut.hawk.Hawk;

import app.db.AppDatabase;
import dev.ApiServer;
import dev.AppTestBase;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TvLiveActivityTest extends AppTestBase {
    private TvLiveActivity activity;
    private ActivityController<TvLiveActivity> controller;

    @Before
    public void open() throws Exception {
        App.loginToken = "token";
        // The window is given focus before any key is sent, and the controller is kept for the
        // teardown in the speed test.
        controller = Robolectric.buildActivity(TvLiveActivity.class).setup().windowFocusChanged(true);
        activity = controller.get();
        waitFor("the channels", () -> activity.currentItem != null);
    }

    private String playing() {
        return activity.mVideoView.getPlayer().getDataSource().getData();
    }

    /** A remote's press: down and up through the window's input stages, focus moves included. */
    private void key(int keyCode) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reads the list on screen, which can show a group other than the playing one.
     */
    private long shownTid(int row) {
        return ((LiveChannelItem) activity.channelItemAdapter.get(row)).getTid();
    }

    @Test
    public void channelsAreLoadedSavedAndTheFirstPlays() throws Exception {
        assertEquals("收藏", ((LiveChannelGroup) activity.channelGroupAdapter.get(0)).getGroupName());
        // Four groups: the favourites group, two open ones and the locked one at index 3.
        assertEquals(4, activity.channelGroupAdapter.size());
        assertEquals(101, activity.currentItem.getTid());
        assertTrue(playing().endsWith("/live/101.m3u8"));
        assertTrue(activity.infoCover.isShowing());
        // The server's etag is saved so the next start can send it.
        assertEquals(ApiServer.liveEtag(), Hawk.get("live_channel_version_hash"));
        LiveChannelGroup locked = (LiveChannelGroup) activity.channelGroupAdapter.get(3);
        assertFalse(locked.getPassword().isEmpty());
        // Channels of the locked group are flagged as not to be made favourites.
        assertEquals(1, locked.getLiveChannels().get(0).getNoFav());
        // The database holds three groups against the four shown.
        assertEquals(3, AppDatabase.getInstance().loadGroups().size());

        // a second start sends the saved etag, is told nothing changed, and plays from the database
        TvLiveActivity again = Robolectric.buildActivity(TvLiveActivity.class).setup().get();
        waitFor("the channels again", () -> again.currentItem != null);
        assertEquals(4, again.channelGroupAdapter.size());
        assertEquals(101, again.currentItem.getTid());
    }

    @Test
    public void zappingHonoursReverseAndCrossGroupAndNumbersTune() {
        // With reverse keys on, up moves to the next channel (101 to 102); down twice then goes
        // 102, 101 and wraps to 104.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(102, activity.currentItem.getTid());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // reverse keys (the default) and no cross-group: back past the first wraps in the group
        assertEquals(104, activity.currentItem.getTid());
        // Hawk values are read at each press, so this flip changes the very next key: up from 104
        // leaves the group for 201.
        Hawk.put("live_cross_group", true);
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(201, activity.currentItem.getTid());
        // the list keeps showing the group it showed, with its own channels
        assertEquals(101, shownTid(0));
        // Reverse off: down now moves forward, 201 to 202.
        Hawk.put("live_channel_reverse", false);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(202, activity.currentItem.getTid());

        // Digits gather in channel_number; after three idle seconds the number hides and channel
        // 10, tid 302, is tuned.
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_0);
        assertEquals("10", activity.channel_number.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.channel_number.getVisibility());
        assertEquals(302, activity.currentItem.getTid());

        // across groups with no favourites: the empty favourites group is passed both ways
        key(KeyEvent.KEYCODE_1);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Up now moves backward: from the channel tuned by 1 it lands on 204, the last of group 2,
        // and down returns to 101.
        key(KeyEvent.KEYCODE_DPAD_UP);
        assertEquals(204, activity.currentItem.getTid());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(101, activity.currentItem.getTid());
    }

    @Test
    public void aLockedLastChannelRestartsOnTheFavouritesOrElseTheFirst() throws Exception {
        // channel 10 is in the last group, a locked one
        key(KeyEvent.KEYCODE_1);
        key(KeyEvent.KEYCODE_0);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The tuned channel is saved as the last one.
        assertEquals(302, (int) Hawk.get("last_channel_tid", -1));
        TvLiveActivity again = Robolectric.buildActivity(TvLiveActivity.class).setup().get();
        waitFor("the channels again", () -> again.currentItem != null);
        // A start does not resume a channel of the locked group and falls back to 101, the first
        // channel.
        assertEquals(101, again.currentItem.getTid());

        ((ItemBridgeAdapter.ViewHolder) again.channelItemView.findViewHolderForAdapterPosition(1)).itemView.performLongClick();
        // The locked channel is set as the last one again before the third start.
        Hawk.put("last_channel_tid", 302);
        TvLiveActivity third = Robolectric.buildActivity(TvLiveActivity.class).setup().get();
        waitFor("the channels a third time", () -> third.currentItem != null);
        // With a favourite present, the start lands on it, in group 0.
        assertEquals(102, third.currentItem.getTid());
        assertEquals(0, third.groupIndex);
        // Removes the favourite this test added.
        AppDatabase.getInstance().removeFavorite(102);
    }

    @Test
    public void restoresAndReloadsKeepOneChannelPlaying() throws Exception {
        // The first channel of group 2, tid 201.
        LiveChannelItem news = activity.getChannelGroup(2).getLiveChannels().get(0);
        activity.selectChannel(news, 2, 0);
        // a channel of an earlier group, asked for by a new intent, takes over from the one playing
        activity.onNewIntent(new Intent().putExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, 102));
        assertEquals(102, activity.currentItem.getTid());
        // Only one channel keeps its playing flag: the one left behind loses it.
        assertFalse(news.isPlaying());
        activity.selectChannel(news, 2, 0);
        assertEquals(201, activity.currentItem.getTid());

        // a database update shows the stored groups in place of the old ones
        EventBus.getDefault().post(new DbUpdateEvent(true));
        assertEquals(activity.channelGroupAdapter.size(), activity.channelGroups.size());
        assertEquals(201, activity.currentItem.getTid());
        // and with no group stored, the groups shown stay
        AppDatabase.getInstance().groupDao.deleteAll();
        // Called directly this time, with the stored groups just deleted.
        activity.onLiveDbUpdateCompelte(new DbUpdateEvent(true));
        assertEquals(4, activity.channelGroupAdapter.size());

        // a list answer with no body is let go
        OkHttpClient served = answer("/l1", "null");
        // Cleared so the wait below can tell that the fetch finished.
        activity.initialized = false;
        activity.fetchChannelList();
        waitFor("the empty answer", () -> activity.initialized);
        OkGo.getInstance().okHttpClient = served;
        // The groups shown are kept when the answer has no body.
        assertEquals(4, activity.channelGroupAdapter.size());
    }

    @Test
    public void channelPanelOpensSwitchesGroupAndHides() {
        // left opens the list with the groups focused: down shows the next group's channels
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(activity.channelGroupView.hasFocus());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // One second lets the list switch to the focused group; the next eleven let the panel hide
        // itself.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(201, shownTid(0));
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(activity.isChannelPanelShowing());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // one press opens the list on the playing channel and leaves it open
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(activity.isChannelPanelShowing());
        assertTrue(activity.channelItemView.hasFocus());
        activity.selectChannelGroup(2);
        assertEquals(201, ((LiveChannelItem) activity.channelItemAdapter.get(0)).getTid());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertFalse(activity.isChannelPanelShowing());
        // closing brings the list back to the playing group
        assertEquals(101, ((LiveChannelItem) activity.channelItemAdapter.get(0)).getTid());
    }

    @Test
    public void settingsChoiceIsAppliedAndSaved() {
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.isSettingPanelShowing());
        // Fills the items list straight from settings group 0 instead of navigating to it; idling
        // binds the rows.
        activity.settingItemAdapter.clear();
        activity.settingItemAdapter.addAll(0, activity.settingGroups.get(0).getLiveSettingItems());
        ShadowLooper.idleMainLooper();
        ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) activity.settingItemView.findViewHolderForAdapterPosition(1);
        row.itemView.performClick();
        // Row 1 of group 0 is the 4:3 ratio: it is saved, applied to the video view and marked
        // selected.
        assertEquals(AspectRatio.AspectRatio_4_3, Hawk.get("play_ratio"));
        assertEquals(1, activity.mVideoView.getAspectRatio());
        assertTrue(activity.settingGroups.get(0).getLiveSettingItems().get(1).isItemSelected());

        // the decoder chosen is the one the next player screen starts with
        activity.settingItemAdapter.clear();
        activity.settingItemAdapter.addAll(0, activity.settingGroups.get(1).getLiveSettingItems());
        ShadowLooper.idleMainLooper();
        ((ItemBridgeAdapter.ViewHolder) activity.settingItemView.findViewHolderForAdapterPosition(1)).itemView.performClick();
        // Row 1 of group 1 stores decoder type 1 and also sets it in PlayerConfig.
        assertEquals(1, (int) Hawk.get("play_type", 0));
        assertEquals(1, PlayerConfig.playerType);

        // the others group opens the video home, the watch history and the account settings
        activity.settingItemAdapter.clear();
        activity.settingItemAdapter.addAll(0, activity.settingGroups.get(4).getLiveSettingItems());
        ShadowLooper.idleMainLooper();
        // Rows 3 to 5 of group 4 start these screens in this order.
        String[] screens = {IMActivity.class.getName(), HistoryActivity.class.getName(), AccountActivity.class.getName()};
        for (int i = 0; i < screens.length; i++) {
            ((ItemBridgeAdapter.ViewHolder) activity.settingItemView.findViewHolderForAdapterPosition(3 + i)).itemView.performClick();
            assertEquals(screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        // The panel hides itself after nine idle seconds.
        ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
        assertFalse(activity.isSettingPanelShowing());
    }

    @Test
    public void longPressTogglesAFavouriteAndIsRefusedInLockedGroups() {
        // Center opens the channel list on the playing group.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) activity.channelItemView.findViewHolderForAdapterPosition(1);
        // A long press on 102 adds it as the first favourites entry and to the database; a second
        // one removes it.
        row.itemView.performLongClick();
        LiveChannelGroup favourites = (LiveChannelGroup) activity.channelGroupAdapter.get(0);
        assertEquals(102, favourites.getLiveChannels().get(0).getTid());
        assertTrue(AppDatabase.getInstance().isFavorite(102));
        row.itemView.performLongClick();
        assertFalse(AppDatabase.getInstance().isFavorite(102));

        // Both the group list selection and the shown channels are moved to the locked group
        // before its first row is long-pressed.
        activity.selectChannelGroup(3);
        activity.channelGroupView.setSelectedPosition(3);
        ShadowLooper.idleMainLooper();
        ItemBridgeAdapter.ViewHolder locked = (ItemBridgeAdapter.ViewHolder) activity.channelItemView.findViewHolderForAdapterPosition(0);
        locked.itemView.performLongClick();
        assertEquals(activity.getString(R.string.refuse_favorites), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesPanelsFirstThenAsks() {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // the operating tips of the first start close first, then the channel panel
        assertEquals(View.VISIBLE, activity.operating_tips.getVisibility());
        // Each back press closes one layer, the tips first.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.operating_tips.getVisibility());
        assertTrue(activity.isChannelPanelShowing());
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(activity.isChannelPanelShowing());
        // then the channel's info; with nothing left, a TV box asks before it leaves
        activity.onBackPressed();
        assertFalse(activity.infoCover.isShowing());
        // With nothing open, back only arms the exit and shows the hint.
        activity.onBackPressed();
        assertTrue(activity.exitPending);
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        // Two idle seconds disarm it without closing the screen.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(activity.exitPending);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theLoadingSpeedStopsBeingSampledWhenTheScreenCloses() throws Exception {
        // The loading text carries speed samples ending in Mbp/s.
        TextView speed = activity.findViewById(R.id.loading_text);
        waitFor("a speed sample", () -> speed.getText().toString().endsWith("Mbp/s"));
        // Tears the activity down; any speed sampling must stop with it.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // Cleared so that any later write would show.
        speed.setText("");
        Thread.sleep(2500); // more than the sampling interval
        // Runs whatever the sampler posted meanwhile; the text staying empty shows that none
        // arrived.
        ShadowLooper.idleMainLooper();
        assertEquals("", speed.getText().toString());
    }
}
