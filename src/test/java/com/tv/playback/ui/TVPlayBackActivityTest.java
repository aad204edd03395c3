/*
 * Drives the catch-up playback screen under Robolectric against the stub API server. Each test
 * logs in with the catalog's catch-up user, builds the activity and waits for its guide. It then
 * acts through focus changes, clicks and key events, and checks the activity's adapters, selected
 * fields and the player's data source. The decoder type is written to Hawk and PlayerConfig before
 * the activity is built, so a test that changes playType must do so before calling open. The key
 * helpers idle the main looper after each dispatch so posted work runs before the next assertion,
 * while await also moves the looper clock for timed player work.
 */
package com.tv.playback.ui;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.box.imtv.App;
import com.box.imtv.dialog.UpdateDialog;
import com.google.gson.JsonObject;
import com.garrarel.imlive.tw.R;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.orhanobut.hawk.Hawk;
import com.tv.playback.bean.Epg;
import com.tv.playback.bean.PlaybackChannel;
import com.tv.playback.bean.Week;
import com.tv.playback.view.BaseVerticalGridView;

import dev.ApiServer;
import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class TVPlayBackActivityTest extends AppTestBase {
    /**
     * Set only by open; every other helper reads it, so open or openGuide must run first in each
     * test.
     */
    private TVPlayBackActivity activity;
    /** The decoder: the stand-in (a 10-minute programme clock) unless a test picks another. */
    private int playType = 1;

    /** Starts the screen behind the login. */
    private void open(String password) {
        App.loginToken = "token";
        App.userName = ApiServer.catchupUser();
        App.password = password;
        // The saved choice and the running player config are set together; the decoder test later
        // checks that both change.
        Hawk.put("play_type", playType);
        PlayerConfig.playerType = playType;
        // setup() takes the activity through create, start and resume, so the guide request is
        // already under way when this returns.
        activity = Robolectric.buildActivity(TVPlayBackActivity.class).setup().get();
    }

    private void openGuide() throws Exception {
        open(ApiServer.catchupPassword());
        // initializing goes false once the guide has loaded; after a refused login it stays true,
        // as wrongLoginShowsTheServersRefusal checks.
        waitFor("the guide", () -> !activity.initializing);
    }

    /** Waits while the clock runs (ExoPlayer's work goes by it). */
    private static void await(String what, BooleanSupplier condition) throws Exception {
        waitFor(what, () -> {
            // waitFor alone only runs tasks that are due now, so each poll also advances the
            // looper clock by 100 ms and lets delayed player callbacks fire.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private void press(int keyCode, int action) {
        // KeyEvent takes the action first and the key code second.
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
        ShadowLooper.idleMainLooper();
    }

    private void key(int keyCode) {
        press(keyCode, KeyEvent.ACTION_DOWN);
        // A full press sends down and then up; the seek test calls press directly so it can hold a
        // key down between the two.
        press(keyCode, KeyEvent.ACTION_UP);
    }

    private View item(BaseVerticalGridView list, int position) {
        // Idling first lets the list lay out after an earlier focus change; a position that has no
        // laid-out holder gives null here and the call throws.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String playing() {
        return activity.mPlayer.getPlayer().getDataSource().getData();
    }

    private static long midnight(int daysBack) {
        // Epoch seconds of local midnight daysBack days ago, the unit of the timeshift start
        // parameter; for example, midnight(2) + 21 * 3600 is 21:00 two days back.
        return LocalDate.now().minusDays(daysBack).atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    /** Picks an option of the settings panel by group and position. */
    private void choose(int group, int option) {
        LinearLayout groups = activity.playbackSettingCover.mLlGroups;
        // The group is focused before the click so that the option clicked belongs to that group.
        groups.getChildAt(group).requestFocus();
        activity.playbackSettingCover.mLlOptions.getChildAt(option).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void guideBrowsesCategoriesChannelsDaysAndProgrammesAndPlaysTheFirst() throws Exception {
        openGuide();
        assertEquals(3, activity.categoryAdapter.size());
        assertEquals(2, activity.channelAdapter.size());
        // 1001 keeps 3 days, today first, each with the day's programmes in order
        assertEquals(3, activity.weekAdapter.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((Week) activity.weekAdapter.get(0)).getDate());
        assertEquals(5, activity.epgAdapter.size());
        Epg first = (Epg) activity.epgAdapter.get(0);
        assertSame(first, activity.selectedEpg);
        assertTrue(first.isPlaying());
        // duration is in minutes: the first programme runs from midnight for 360 minutes, and the
        // 21:00-to-midnight programme later asks for 180.
        assertTrue(playing(), playing().contains("/streaming/timeshift.php?username=demo&password=" + ApiServer.catchupPassword()
                + "&stream=1001&extension=ts&type=timeshift&duration=360&start=" + midnight(0)));
        assertEquals(View.GONE, activity.mClStartFrame.getVisibility());
        assertTrue(activity.isListVisible());
        // A password with '&' and a space checks encoding: '&' must become %26 and the space %20,
        // not '+'. It is put back afterwards so later URLs use the real one.
        App.password = "a&b c";
        activity.playEpg(first, 0);
        assertTrue(playing(), playing().contains("&password=a%26b%20c&stream=1001"));
        App.password = ApiServer.catchupPassword();

        item(activity.mListCategoryList, 1).requestFocus();
        assertEquals(1003, ((PlaybackChannel) activity.channelAdapter.get(0)).getStream_id());
        item(activity.mListPlaybackList, 1).requestFocus();
        // Each channel's guide loads on its own; getWeeks() stays null until 1004's answer
        // arrives.
        waitFor("1004's guide", () -> ((PlaybackChannel) activity.channelAdapter.get(1)).getWeeks() != null);
        assertEquals(0, activity.weekAdapter.size()); // no archive: no days
        item(activity.mListPlaybackList, 0).requestFocus();
        waitFor("1003's days", () -> activity.weekAdapter.size() == 3);
        item(activity.mListWeek, 2).requestFocus();
        assertEquals(4, activity.epgAdapter.size());
        assertEquals("赛事重播", ((Epg) activity.epgAdapter.get(0)).getTitle());
    }

    @Test
    public void pastProgrammePlaysByItsTimeshiftUrlAndTheNextDaysFirstFollows() throws Exception {
        // Set before openGuide, because open writes it to Hawk and PlayerConfig before the
        // activity is built.
        playType = 0; // a fresh install's decoder, ExoPlayer, playing the 2-second stub stream
        openGuide();
        item(activity.mListWeek, 2).requestFocus();
        item(activity.mListEpgs, 4).performClick(); // the day before yesterday, 21:00 to midnight
        assertTrue(playing(), playing().contains("&stream=1001&extension=ts&type=timeshift&duration=180&start=" + (midnight(2) + 21 * 3600)));
        assertEquals(2, activity.weekSelectedIndex);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isListVisible());
        // Playback must start before the test can wait for the stream to end.
        await("playback", () -> activity.mPlayer.isPlaying());

        // When the short stream ends, the screen moves on to the next programme in time, the first
        // of the following day: day index 1, starting at midnight(1), 360 minutes long.
        await("the next programme", () -> playing().contains("&duration=360&start=" + midnight(1)));
        assertSame(activity.selectedChannel.getWeeks().get(1), activity.selectedWeek);
        assertEquals("午夜新闻", activity.selectedEpg.getTitle());
        assertTrue(activity.selectedEpg.isPlaying());
    }

    @Test
    public void programmeWithoutArchiveIsNotPlayed() throws Exception {
        openGuide();
        String before = playing();
        // The last programme of today has no archive yet, so clicking it only shows a toast and
        // the source stays the same.
        item(activity.mListEpgs, 4).performClick(); // today's last programme ends at midnight
        assertEquals(activity.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());
        assertEquals(before, playing());

        // at the end of today's 18:00 programme, the next one has no archive yet
        Epg evening = activity.selectedWeek.getEpgs().get(3);
        activity.selectEpg(evening);
        activity.playEpg(evening, 0);
        ShadowToast.reset();
        // Running the clock past the ten minutes makes playback complete; the next programme has
        // no archive, so the toast comes back and the selection stays on the evening programme.
        ShadowLooper.idleMainLooper(605, TimeUnit.SECONDS); // past the stand-in's 10 minutes
        assertEquals(activity.getString(R.string.no_play), ShadowToast.getTextOfLatestToast());
        assertSame(evening, activity.selectedEpg);
    }

    @Test
    public void wrongLoginShowsTheServersRefusal() throws Exception {
        open("wrong");
        // The stub answers a wrong password with 401, which the screen shows in its guide tip.
        waitFor("the refusal", () -> activity.mTvGuideTip.getText().toString().contains("401"));
        assertTrue(activity.initializing);
        assertEquals(0, activity.categoryAdapter.size());
    }

    @Test
    public void okPausesArrowsSeekOnKeyUpBackShowsTheListAndTwiceLeaves() throws Exception {
        openGuide();
        assertEquals(View.VISIBLE, activity.mClRemoteControlTips.getVisibility());
        // The first BACK only hides the remote-control tips; the 8-second idle that follows lets
        // the list hide on its own.
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(View.GONE, activity.mClRemoteControlTips.getVisibility());
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        assertFalse(activity.isListVisible());

        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(BaseInternalPlayer.STATE_PAUSED, activity.mPlayer.getState());
        assertTrue(activity.controllerCover.isControllerShowing());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.mPlayer.isPlaying());

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        int from = activity.mPlayer.getCurrentPosition();
        // Two downs with no up: the seek target grows, but the position must stay within 100 ms of
        // from.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        assertEquals(from, activity.mPlayer.getCurrentPosition(), 100); // nothing is sought before the key goes up
        int target = activity.gestureCover.seekPosition;
        assertEquals(from + 10 / activity.gestureCover.viewWidth * 600000, target, 1000); // from the last second's position
        // Only the key going up applies the accumulated seekPosition.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        assertEquals(target, activity.mPlayer.getCurrentPosition(), 100);
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_UP);
        assertEquals(target - 5 / activity.gestureCover.viewWidth * 600000, activity.mPlayer.getCurrentPosition(), 1000);

        // With the list hidden, BACK shows it; the next BACK shows the exit hint, and only the
        // third within the hint finishes the activity.
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isListVisible());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(activity.getString(R.string.exit_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuSettingsApplyRatioSpeedDecoderFeedbackUpdateAndHelp() throws Exception {
        openGuide();
        key(KeyEvent.KEYCODE_BACK);
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.playbackSettingCover.isSettingPanelShowing());
        assertEquals("Aspect ratio", activity.playbackSettingCover.settings.get(0).getPrompt());
        assertEquals("Decoder", activity.playbackSettingCover.settings.get(1).getPrompt());

        // Group 0 is the aspect ratio; option 2 is saved as FILL_PARENT and read back from the
        // player as 2.
        choose(0, 2);
        assertEquals(AspectRatio.AspectRatio_FILL_PARENT, Hawk.get("play_ratio"));
        assertEquals(2, activity.mPlayer.getAspectRatio());

        // Group 2, option 3 sets the speed: one second of clock moves playback by about 2000 ms,
        // so that speed is 2x.
        choose(2, 3);
        int before = activity.mPlayer.getCurrentPosition();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(before + 2000, activity.mPlayer.getCurrentPosition(), 100);

        // ApiServer's state is static and outlives each test, so the count is taken first and the
        // new reports are found at sent and sent + 1.
        int sent = ApiServer.feedback().size();
        choose(3, 1);
        waitFor("the feedback", () -> ApiServer.feedback().size() == sent + 1);
        JsonObject data = ApiServer.feedback().get(sent).getAsJsonObject("data");
        assertEquals(1001, data.get("video_id").getAsInt());
        // The report names the channel's stream id, and its error type joins the catch-up prefix
        // with the chosen problem.
        assertEquals("回看-" + activity.getString(R.string.stuttering), data.get("error_type").getAsString());
        // with no programme picked, the channel alone is told
        activity.selectEpg(null);
        choose(3, 1);
        waitFor("the second feedback", () -> ApiServer.feedback().size() == sent + 2);
        // With selectEpg(null) the report's content holds only the channel name.
        assertEquals(activity.selectedChannel.getName(), ApiServer.feedback().get(sent + 1).getAsJsonObject("data").get("error_content").getAsString());

        choose(4, 0);
        // Group 4, option 0 checks for updates; the offer comes as an UpdateDialog and is
        // dismissed before the version text is read.
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.dismiss();
        assertEquals("Version 1.0.9", activity.playbackSettingCover.mTvVersion.getText().toString());
        choose(4, 1);
        assertEquals(View.VISIBLE, activity.mClRemoteControlTips.getVisibility());
        key(KeyEvent.KEYCODE_BACK);

        int position = activity.mPlayer.getCurrentPosition();
        // Group 1 is the decoder: option 2 is saved to both places, closes the panel and reloads
        // the current media source in the new decoder.
        choose(1, 2);
        assertEquals(2, PlayerConfig.playerType);
        assertEquals(2, (int) Hawk.get("play_type"));
        assertFalse(activity.playbackSettingCover.isSettingPanelShowing());
        assertEquals(activity.mediaSource.getData(), playing());
    }
}
