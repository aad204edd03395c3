/*
 * Robolectric tests of the history screen. Each test clears the database singleton, seeds watch
 * records or favourites through AppDatabase, builds HistoryActivity, and reads the embedded
 * HistoryMobieFragment's outer grid of rows and each row's inner card grid. They check that
 * records are ordered by date, which screens a card click and the search key open, that a long
 * press deletes a record, and that a screen in phone mode removes its sensor listener when torn
 * down.
 */
package com.ixnolin.video.ui;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.Favorites;
import com.ixnolin.video.bean.History;
import com.ixnolin.video.ui.fragment.HistoryMobieFragment;

import app.db.AppDatabase;
import dev.ApiServer;
import dev.AppTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HistoryTest extends AppTestBase {

    /** Each test has its own App: the database of the previous one is gone. */
    @Before
    public void newDatabase() throws Exception {
        // Setting the static field to null drops the object an earlier test left there, so
        // getInstance() in this test cannot hand back a database tied to the previous application.
        Field field = AppDatabase.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Builds a watch record with only the fields these tests assert on; the date orders the rows,
     * so a larger value means newer.
     */
    private static History history(long id, String title, long date) {
        History history = new History();
        history.setId(id);
        history.setTitle(title);
        history.setDate(date);
        // The poster points at the local ApiServer's port, so card images resolve against the test
        // server and not an outside host.
        history.setPic("http://127.0.0.1:" + ApiServer.port() + "/media/poster.png");
        return history;
    }

    private static HistoryMobieFragment open() {
        // setup() runs create, start and resume in order, so the fragment has laid out its grid
        // before the lookup below.
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // Runs tasks the screen posted during startup, such as loading rows, before the adapters
        // are read.
        ShadowLooper.idleMainLooper();
        return (HistoryMobieFragment) activity.getSupportFragmentManager().findFragmentById(R.id.history_browse_fragment);
    }

    /** The card at position of the row at row on screen. */
    private static View card(HistoryMobieFragment fragment, int row, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must only ask for rows already on screen or this throws.
        View rowView = fragment.gridView.findViewHolderForAdapterPosition(row).itemView;
        HorizontalGridView grid = rowView.findViewById(R.id.history_row_grid);
        // The second lookup is inside the row's own HorizontalGridView, so position counts cards
        // within that row, not across the screen.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void rowsNewestFirstCardOpensVideoLongPressDeletes() {
        // The reset in newDatabase means this is a fresh database holding only what the test
        // inserts below.
        AppDatabase db = AppDatabase.getInstance();
        // Inserted oldest first, so the asserts below show that the screen sorts by date and not
        // by insertion order: date 2000 puts id 12 ahead of id 11.
        db.insertHistory(history(11, "Older", 1000));
        db.insertHistory(history(12, "Newer", 2000));
        Favorites favorite = new Favorites();
        favorite.setId(21L);
        favorite.setTitle("Liked");
        // One favourite makes a second row, so the outer grid has a history row and a favourites
        // row.
        db.favoritesDao.insert(favorite);

        HistoryMobieFragment fragment = open();
        assertEquals(2, fragment.gridView.getAdapter().getItemCount());
        assertEquals(12L, (long) ((History) fragment.historyAdapter.get(0)).getId());
        assertEquals(11L, (long) ((History) fragment.historyAdapter.get(1)).getId());
        // Row 1 is the favourites row, which the click below relies on.
        assertEquals(1, fragment.favoritesAdapter.size());

        // The first card of row 1 is favourite 21, and its click must start the detail screen with
        // that id as a long extra.
        card(fragment, 1, 0).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("com.ixnolin.video.ui.VideoDetailActivity", intent.getComponent().getClassName());
        assertEquals(21L, intent.getLongExtra("video_id", 0));

        // performLongClick returns true only when a listener consumed the press, so this also
        // proves a long-click handler is attached.
        assertTrue(card(fragment, 0, 0).performLongClick());
        // The delete and the adapter update are posted, so the looper must run before the database
        // and adapter are checked.
        ShadowLooper.idleMainLooper();
        assertNull(db.getHistory(12));
        assertEquals(1, fragment.historyAdapter.size());
        assertEquals(11L, (long) ((History) fragment.historyAdapter.get(0)).getId());
    }

    @Test
    public void emptyListsShowNoRowsAndSearchKeyOpensSearch() {
        // No records or favourites are inserted, so both lists load empty.
        HistoryMobieFragment fragment = open();
        RecyclerView.Adapter<?> rows = fragment.gridView.getAdapter();
        assertEquals(0, rows.getItemCount());
        // With no history at all the history row adapter is never created, so it stays null rather
        // than empty.
        assertNull(fragment.historyAdapter);

        // onSearchRequested returning true means the activity handled the search key by starting a
        // screen itself.
        assertTrue(fragment.getActivity().onSearchRequested());
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals("com.box.imtv.ui.SearchActivity", intent.getComponent().getClassName());
    }

    @Test
    public void leavingTheScreenOnAPhoneStopsTheOrientationSensor() {
        Context app = RuntimeEnvironment.getApplication();
        // UI_MODE_TYPE_NORMAL makes the device look like a phone and not a television, which is
        // the case in which the screen uses the orientation sensor.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_NORMAL);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Without an accelerometer registered on the shadow SensorManager there is no sensor to
        // listen to, and the count below would be zero.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class).setup();
        // Exactly one listener after setup shows the screen registered once and not once per
        // fragment or lifecycle step.
        assertEquals(1, shadowOf(sensors).getListeners().size());
        // The full teardown order is run, so the check passes whichever of pause, stop or destroy
        // removes the listener.
        screen.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
