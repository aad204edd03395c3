/*
 * Robolectric tests of VideoDetailActivity backed by the local ApiServer. A screen is opened by
 * video id or by a list of direct URLs, and playback is driven by a virtual clock, key events and
 * clicks. The tests check detail fields, episode grouping, recommendations, resuming a saved
 * episode and moving to the next, full-screen seeking and back handling, favourites and feedback,
 * the settings rows and their saved choices, and retrying after a status change. State is shared
 * through the activity field, the login fields set before each test, Hawk preferences and
 * AppDatabase watch records.
 */
package com.ixnolin.video.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.ListRow;

import com.box.imtv.App;
import com.box.imtv.base.BaseListRowPresenter;
import com.box.imtv.bean.PlayerOption;
import com.garrarel.imlive.tw.R;
import com.google.gson.JsonObject;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.bean.Recommend;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.player.BaseInternalPlayer;
import com.kk.taurus.playerbase.player.ImTrackInfo;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.orhanobut.hawk.Hawk;

import app.db.AppDatabase;
import dev.ApiServer;
import dev.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VideoDetailActivityTest extends AppTestBase {
    /**
     * Set by open or by the direct-URL tests; the helpers below all act on it.
     */
    private VideoDetailActivity activity;

    @Before
    public void login() {
        // Detail and playback requests need a logged-in user, so every test starts with the
        // catch-up account.
        App.loginToken = "token";
        App.userName = ApiServer.catchupUser();
        App.password = ApiServer.catchupPassword();
        // The decoder stand-in: a 10-minute clock per episode.
        Hawk.put("play_type", 1);
        // Hawk and PlayerConfig both hold the decoder type and are kept equal.
        PlayerConfig.playerType = 1;
    }

    private void open(long id) throws Exception {
        Intent intent = new Intent().putExtra("video_id", id);
        activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        // An unknown id finishes the screen instead of loading a video, so either outcome ends the
        // wait.
        waitFor("the detail", () -> activity.video != null || activity.isFinishing());
    }

    /** Waits while the clock runs (the player's timer and clock go by it). */
    private static void await(String what, BooleanSupplier condition) throws Exception {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private void waitPlaying() throws Exception {
        // Playing alone is not enough: a positive duration means a timer tick has run, which the
        // seeks and saved positions rely on.
        await("playback", () -> activity.mVideo.isPlaying() && activity.gestureCover.duration > 0);
    }

    private String playing() {
        DataSource source = activity.mVideo.getPlayer().getDataSource();
        // Streams from a detail are set as a data string, direct URLs as a Uri; this reads
        // whichever is present.
        return TextUtils.isEmpty(source.getData()) ? source.getUri().toString() : source.getData();
    }

    private void press(int keyCode, int action) {
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
        ShadowLooper.idleMainLooper();
    }

    private void key(int keyCode) {
        // A full key press: down then up, each followed by idling so the handlers run in that
        // order.
        press(keyCode, KeyEvent.ACTION_DOWN);
        press(keyCode, KeyEvent.ACTION_UP);
    }

    /** A click, once the last click's debounce has passed. */
    private static void click(View view) {
        // Idling first runs any pending delay from an earlier click, so this click is not ignored.
        ShadowLooper.idleMainLooper();
        view.performClick();
    }

    private static void saveHistory(long id, int episode, int startPos) {
        DataSource source = new DataSource();
        source.setId(id);
        source.setEpisode(episode);
        source.setStartPos(startPos);
        // Stores a watch record so the detail resumes at that episode and position.
        AppDatabase.getInstance().insertHistory(new History(source));
    }

    @Test
    public void detailShowsTheVideoWithGroupedEpisodesAndRecommendations() throws Exception {
        open(201);
        assertEquals("Old Friends(2024)", activity.video_name.getText().toString());
        assertEquals("Type:爱情,大陆", activity.video_type.getText().toString());
        assertEquals("周导", activity.video_director.getText().toString());
        assertEquals(View.VISIBLE, activity.video_actors_title.getVisibility());
        assertEquals(12, activity.episodeAdapter.size());
        // 12 episodes in groups of ten make two groups: 1-10 and 11-12.
        assertEquals(Arrays.asList("1-10", "11-12"), activity.episodeGroupAdapter.unmodifiableList());
        assertEquals(View.VISIBLE, activity.update.getVisibility());
        // Recommendations load separately from the detail, so they are waited for.
        waitFor("recommendations", () -> activity.recommendAdapter.size() > 0);
        assertEquals(View.VISIBLE, activity.mTvRecommendTitle.getVisibility());
        assertEquals(103, ((Recommend) activity.recommendAdapter.get(0)).getVod_id());
        // The first episode plays, and the watch record is made.
        waitPlaying();
        assertTrue(playing().endsWith("/vod/201/1.m3u8"));
        // Episode 0 in the record is the first episode, file 1.m3u8: stored indexes are
        // zero-based.
        assertEquals(0, AppDatabase.getInstance().getHistory(201).getEpisode());
    }

    @Test
    public void unknownVideoShowsTheServersMessageAndCloses() throws Exception {
        open(999);
        assertTrue(activity.isFinishing());
        assertEquals("video not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedEpisodeResumesThenCompletionPlaysTheNextAndTheLastEndsTheRecord() throws Exception {
        // Episode index 10 is the 11th episode; 598000 ms is 2 s before its end.
        saveHistory(201, 10, 598000);
        open(201);
        waitPlaying();
        assertTrue(playing().endsWith("/vod/201/11.m3u8"));
        // Playback resumes at or after the saved position, not from the start.
        assertTrue(activity.mVideo.getCurrentPosition() >= 598000);
        // Each tick saves the position.
        await("a saved tick", () -> AppDatabase.getInstance().getHistory(201).getStartPos() > 598000);
        // Completion moves to episode index 11, the 12th, which is also the last.
        await("the next episode", () -> activity.episodeIndex == 11 && activity.mVideo.isPlaying());
        assertTrue(playing().endsWith("/vod/201/12.m3u8"));
        assertEquals(11, AppDatabase.getInstance().getHistory(201).getEpisode());
        // The next episode starts near its beginning, not at the previous position.
        assertTrue(activity.mVideo.getCurrentPosition() < 5000);
        // Seeking close to the end of the last episode lets it complete, which removes the record.
        activity.mVideo.seekTo(599500);
        await("the record to go", () -> AppDatabase.getInstance().getHistory(201) == null);
    }

    @Test
    public void fullScreenKeysSeekShowTheEpisodesAndBackLeaves() throws Exception {
        open(202);
        waitPlaying();
        click(activity.full_screen);
        // The flag is set and the scrolling detail area is hidden, so only the player shows.
        assertTrue(activity.isFullScreen);
        assertEquals(View.GONE, activity.scrollView.getVisibility());
        int before = activity.mVideo.getCurrentPosition();
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        assertTrue(activity.controllerCover.isControllerShown());
        // The seek happens on the release, after the two presses have added 20 s.
        press(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        await("the seek", () -> activity.mVideo.getCurrentPosition() >= before + 20000);
        // A seek early in the episode is kept as the jump start of the next episodes.
        int jump = AppDatabase.getInstance().getHistory(202).getJumpStart();
        // The jump start is the position reached, before plus 20 s: between 20000 and 30000 ms
        // means before was under 10 s.
        assertTrue(jump >= 20000 && jump < 30000);
        // DOWN in full screen opens the episode list.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.episodeCover.isShown());
        activity.onBackPressed();
        assertFalse(activity.episodeCover.isShown());
        // With the episode list and the controller both hidden, the next back leaves full screen.
        activity.controllerCover.setControllerShown(false);
        activity.onBackPressed();
        assertFalse(activity.isFullScreen);
        // Pause and resume with the centre key.
        click(activity.full_screen);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(activity.mVideo.isPlaying());
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.mVideo.isPlaying());
    }

    @Test
    public void starTogglesTheFavouriteAndRequestUpdateSendsFeedback() throws Exception {
        open(202);
        assertNull(AppDatabase.getInstance().findFavorite(202));
        // Each click of the star toggles the favourite record: added, then removed.
        click(activity.collecting);
        assertNotNull(AppDatabase.getInstance().findFavorite(202));
        click(activity.collecting);
        assertNull(AppDatabase.getInstance().findFavorite(202));
        // The count before the click, so the feedback sent by it is the entry at index sent.
        int sent = ApiServer.feedback().size();
        click(activity.update);
                waitFor("the answer", () -> "Thank you, your feedback was received".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject data = ApiServer.feedback().get(sent).getAsJsonObject("data");
        // The feedback text is the title followed by the reason in parentheses.
        assertEquals("江湖夜雨(催更)", data.get("error_content").getAsString());
        assertEquals(202, data.get("video_id").getAsInt());
    }

    /** Chooses an option of a settings row: what a click on it hands the row's listener. */
    @SuppressWarnings("unchecked")
    private void choose(int row, int option) {
        ListRow listRow = (ListRow) activity.settingCover.rowAdapter.get(row);
        BaseListRowPresenter presenter = (BaseListRowPresenter) activity.settingCover.rowAdapter.getPresenter(listRow);
        // Calls the row presenter's click listener directly with the option and row, as a click
        // would, passing null for both view holders.
        presenter.clickedListener.onItemClicked(null, listRow.getAdapter().get(option), null, listRow);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsApplyAndSaveEachChoice() throws Exception {
        // The test begins on decoder 0 and ends by switching to decoder 1.
        Hawk.put("play_type", 0); // a fresh install's decoder, ExoPlayer
        PlayerConfig.playerType = 0;
        AppDatabase.getInstance().deleteHistory(101); // a saved position past the stub's 4-second episode ends it at once
        open(101);
        waitPlaying();
        click(activity.full_screen);
        key(KeyEvent.KEYCODE_MENU);
        assertTrue(activity.settingCover.isShown());
        // Row 0 is the aspect ratio and row 1 the decoder; rows 2 and 3 set speed and send a
        // report.
        assertEquals("Aspect ratio", ((ListRow) activity.settingCover.rowAdapter.get(0)).getHeaderItem().getName());
        assertEquals("Decoder", ((ListRow) activity.settingCover.rowAdapter.get(1)).getHeaderItem().getName());
        // Option 1 of the aspect row is 4:3, saved under play_ratio.
        choose(0, 1);
        assertEquals(AspectRatio.AspectRatio_4_3, Hawk.get("play_ratio"));
        // Option 6 of the speed row is 2.0.
        choose(2, 6);
        assertEquals(2.0f, activity.playbackSpeed, 0f);
        int sent = ApiServer.feedback().size();
        // Option 1 of the report row sends a stuttering report with the video title.
        choose(3, 1);
        waitFor("the report", () -> ApiServer.feedback().size() > sent);
        assertEquals("星海远航(" + activity.getString(R.string.stuttering) + ")",
                ApiServer.feedback().get(sent).getAsJsonObject("data").get("error_content").getAsString());
        // The decoder reports the stream's tracks (a subtitle one): the external subtitles get
        // their rows with it, the one in the app's language first and attached.
        assertEquals(8, activity.settingCover.rowAdapter.size());
        // Row 4 holds the subtitles; its option 3 is the track from the stream.
        ListRow subtitles = (ListRow) activity.settingCover.rowAdapter.get(4);
        assertEquals("English (stream)", ((PlayerOption.Option) subtitles.getAdapter().get(3)).getName());
        assertTrue(activity.subtitleCover.subtitlePath.endsWith("/media/en.srt"));
        // Pausing keeps the position still so the subtitle text checked below is stable.
        activity.mVideo.pause(); // the position holds while the subtitle loads
        // Option 2 switches to the Chinese subtitle file and saves its language code.
        choose(4, 2);
        assertEquals("zh_CN", Hawk.get("subtitle_language"));
        assertTrue(activity.subtitleCover.subtitlePath.endsWith("/media/zh.srt"));
        await("the subtitle", () -> activity.subtitleCover.srtView.getText().toString().contains("字幕"));
        // Rows 5, 6 and 7 set the size, the colour and the typeface; each is saved and applied to
        // the subtitle cover.
        choose(5, 3);
        assertEquals(25, (int) Hawk.get("subtitle_size"));
        assertEquals(25, activity.subtitleCover.textSize);
        choose(6, 3);
        assertEquals(Color.RED, (int) Hawk.get("subtitle_color"));
        choose(7, 2);
        assertEquals(Typeface.SERIF, activity.subtitleCover.typeface);
        // A new decoder (the stand-in, which reports no tracks) replays the episode without the former tracks' rows.
        choose(1, 1);
        assertEquals(1, PlayerConfig.playerType);
        assertEquals(1, (int) Hawk.get("play_type"));
        // After the decoder change only the four fixed rows remain.
        assertEquals(4, activity.settingCover.rowAdapter.size());
        // The episode restarts on the new decoder, reaching at least the initialised state.
        assertTrue(activity.mVideo.getState() >= BaseInternalPlayer.STATE_INITIALIZED);
    }

    @Test
    public void aTrackListWithoutEmbeddedSubtitlesDeliveredTwiceKeepsOneRowOfEach() throws Exception {
        open(101);
        waitPlaying();
        // Two resolutions and two audio tracks, no embedded subtitle; the episode has external ones.
        Bundle tracks = new Bundle();
        tracks.putParcelableArrayList("video_data", new ArrayList<>(Arrays.asList(new ImTrackInfo(0, 1, "720p", 720), new ImTrackInfo(1, 1, "1080p", 1080))));
        tracks.putParcelableArrayList("audio_data", new ArrayList<>(Arrays.asList(new ImTrackInfo(2, 2, "English", 0), new ImTrackInfo(3, 2, "中文", 0))));
        // The same track bundle is delivered twice under one event code, so the count below shows
        // rows are not duplicated.
        activity.settingCover.onPlayerEvent(-99032, tracks);
        activity.settingCover.onPlayerEvent(-99032, tracks);
        // The 4 settings rows, resolution, the subtitles with size, colour and typeface, audio.
        assertEquals(10, activity.settingCover.rowAdapter.size());
        assertEquals("720p", ((PlayerOption.Option) ((ListRow) activity.settingCover.rowAdapter.get(4)).getAdapter().get(0)).getName());
        assertEquals("English", ((PlayerOption.Option) ((ListRow) activity.settingCover.rowAdapter.get(9)).getAdapter().get(0)).getName());
    }

    /**
     * Built from the server's port when the class loads; the second list entry adds a query to
     * make a different URL.
     */
    private static final String URL = "http://127.0.0.1:" + ApiServer.port() + "/media/vod.m3u8";

    /**
     * Opens the screen without a video id, so it plays from the given URLs and shows the given
     * title, date and tags.
     */
    private static Intent directUrls() {
        return new Intent()
                .putExtra("video_title", "Seaside Clip")
                .putExtra("video_date", "2024")
                .putExtra("video_tags", "喜剧")
                .putStringArrayListExtra("video_urls", new ArrayList<>(Arrays.asList(URL, URL + "?2")));
    }

    @Test
    public void directUrlsPlayTheFirstWithoutFavouriteOrSeek() throws Exception {
        String url = URL;
        activity = Robolectric.buildActivity(VideoDetailActivity.class, directUrls()).setup().get();
        await("playback", () -> activity.mVideo.isPlaying());
        // The first URL of the list is the one played.
        assertEquals(url, playing());
        assertEquals("Seaside Clip", activity.video_name.getText().toString());
        assertEquals("Date:2024", activity.video_type.getText().toString());
        assertEquals("喜剧", activity.video_introduction.getText().toString());
        // A URL list has no video id, so the favourite button, seeking and the episode list are
        // hidden.
        assertEquals(View.INVISIBLE, activity.collecting.getVisibility());
        assertEquals(View.INVISIBLE, activity.seek_media.getVisibility());
        assertEquals(View.GONE, activity.episode_content.getVisibility());
    }

    @Test
    public void directUrlsPlayAgainAfterTheBackgroundAndDownShowsTheController() throws Exception {
        ActivityController<VideoDetailActivity> screen = Robolectric.buildActivity(VideoDetailActivity.class, directUrls()).setup();
        activity = screen.get();
        await("playback", () -> activity.mVideo.isPlaying());
        screen.pause().stop();
        // Stopping the screen halts playback.
        assertFalse(activity.mVideo.isPlaying());
        screen.restart().resume();
        // On return the same first URL starts again.
        await("playback again", () -> activity.mVideo.isPlaying());
        assertEquals(URL, playing());
        click(activity.full_screen);
        // With no episode list to show, DOWN in full screen shows the controller.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(activity.controllerCover.isControllerShown());
    }

    private void status(int status) {
        Bundle bundle = new Bundle();
        // The status goes in the bundle under int_data, delivered under the event code the screen
        // handles.
        bundle.putInt("int_data", status);
        activity.onPlayerEvent(-99031, bundle);
    }

    @Test
    public void anErrorAfterARecoveryIsRetriedAgain() throws Exception {
        open(202);
        waitPlaying();
        // AUTO_RETRY (1053): an error is retried a second later.
        status(-1);
        // The wait ends once the retry message has run.
        await("the retry", () -> !activity.handler.hasMessages(1053));
        // Another status arrives before the same one again, which must schedule a new retry, not
        // be ignored after the first.
        status(3);
        status(-1);
        assertTrue(activity.handler.hasMessages(1053));
        // Drops the watch record that playback of 202 saved, so later tests do not resume it.
        AppDatabase.getInstance().deleteHistory(202);
    }
}
