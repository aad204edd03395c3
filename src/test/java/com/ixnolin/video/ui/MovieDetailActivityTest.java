/*
 * Tests that a movie's detail screen and the full-screen player share one player from
 * VideoPlayerManager. The test sets login fields and the decoder type, seeds a watch record, and
 * opens the detail screen, which plays inline. It then opens PlayerActivity, checks the player's
 * container moved into the new screen while playing, drives seeking, pause and the settings cover
 * by keys, and checks the container returns when the detail screen resumes.
 */
package com.ixnolin.video.ui;

import android.content.Intent;
import android.view.KeyEvent;

import com.box.imtv.App;
import com.ixnolin.video.bean.History;
import com.kk.taurus.playerbase.AVPlayer;
import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.entity.DataSource;
import com.orhanobut.hawk.Hawk;

import app.core.common.player.VideoPlayerManager;
import app.db.AppDatabase;
import dev.ApiServer;
import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MovieDetailActivityTest extends AppTestBase {

    /**
     * Each poll runs 100 ms of main-looper time, so the player's timers advance while waiting.
     */
    private static void await(String what, java.util.function.BooleanSupplier condition) throws Exception {
        waitFor(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    private static void press(PlayerActivity activity, int keyCode, int action) {
        activity.dispatchKeyEvent(new KeyEvent(action, keyCode));
        // Runs the work the key posted before the next assert.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void movieDetailPlaysInlineThenFullScreenKeepsThePlayerAndSavesThePosition() throws Exception {
        App.loginToken = "token";
        App.userName = ApiServer.catchupUser();
        App.password = ApiServer.catchupPassword();
        // The decoder type is stored both in Hawk and in PlayerConfig, so both are set to the same
        // value.
        Hawk.put("play_type", 1);
        PlayerConfig.playerType = 1;
        // Clearing the manager's singleton makes getInstance build a new one, not reuse the player
        // of an earlier test.
        VideoPlayerManager.instance = null;
        DataSource watched = new DataSource();
        watched.setId(101);
        // A watch record for 101 exists before the screen opens, so it opens a video already
        // watched.
        AppDatabase.getInstance().insertHistory(new History(watched));

        ActivityController<MovieDetailActivity> detail = Robolectric.buildActivity(MovieDetailActivity.class,
                new Intent().putExtra("video_id", 101L)).setup();
        MovieDetailActivity movie = detail.get();
        // The same player object is kept for the whole test; the asserts after the screen changes
        // check it is not replaced.
        AVPlayer player = VideoPlayerManager.getInstance().playerAssist.player;
        await("inline playback", player::isPlaying);
        assertEquals("Star Voyage", movie.video.getVod_name_en());
        // A watched movie plays with its own id and title.
        assertEquals(101, player.getDataSource().getId());
        assertEquals("星海远航", player.getDataSource().getTitle());
        assertEquals("王导", movie.video_director.getText().toString());
        assertTrue(player.getDataSource().getData().endsWith("/vod/101/1.m3u8"));
        // The container's parent shows where the video is drawn: here the detail screen's inline
        // view.
        assertSame(movie.mVideo, VideoPlayerManager.getInstance().playerAssist.container.getParent());

        movie.full_screen.performClick();
        Intent intent = shadowOf(movie).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity full = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The detail screen is paused and stopped after the full screen is set up, as the system
        // orders it, and playback must survive that.
        detail.pause().stop();
        assertSame(full.player_canvas, VideoPlayerManager.getInstance().playerAssist.container.getParent());
        assertTrue(player.isPlaying());
        // Waits for a timer tick, since the gesture cover's position is taken from the last tick.
        await("a timer tick", () -> full.gestureCover.duration > 0);

        // RIGHT moves the target 10 s per key-down from the last timer position; its release
        // seeks and saves the position.
        int before = full.gestureCover.currentPosition;
        press(full, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        press(full, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN);
        assertTrue(full.controllerCover.isShowing());
        press(full, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP);
        int saved = AppDatabase.getInstance().getHistory(101).getStartPos();
        // Two key-downs of 10 s each: before plus 20000 ms is the saved position.
        assertEquals(before + 20000, saved);
        // The seek completes on a later tick, so the test polls until the player reaches the saved
        // position.
        await("the seek", () -> player.getCurrentPosition() >= saved);

        // The centre key acts on release: first it pauses, then it resumes.
        press(full, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        assertFalse(player.isPlaying());
        press(full, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.ACTION_UP);
        assertTrue(player.isPlaying());
        press(full, KeyEvent.KEYCODE_MENU, KeyEvent.ACTION_DOWN);
        assertTrue(full.settingCover.isShown());
        // BACK first closes the settings cover and does not leave the screen.
        press(full, KeyEvent.KEYCODE_BACK, KeyEvent.ACTION_DOWN);
        assertFalse(full.settingCover.isShown());

        // Back in the detail screen, the same player shows in the preview again.
        full.finish();
        // Restart and resume bring the container back into the detail screen's view.
        detail.restart().resume();
        assertSame(movie.mVideo, VideoPlayerManager.getInstance().playerAssist.container.getParent());
        assertTrue(player.isPlaying());
    }
}
