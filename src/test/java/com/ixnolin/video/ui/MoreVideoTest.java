/*
 * Tests of the more-videos screen with its type, filter and paging controls. The helper waitVideos
 * advances the main looper in 50 ms steps until loading has finished and the video adapter holds
 * an expected count, which is how each step waits for the server. The single test goes in order
 * through the first page, the next page, the filter dialog opened by MENU, an empty result, and a
 * change of type that clears the filters.
 */
package com.ixnolin.video.ui;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ItemBridgeAdapter;

import com.garrarel.imlive.tw.R;
import com.ixnolin.video.bean.VideoBean;
import com.ixnolin.video.presenter.FilterRowPresenter;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import dev.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreVideoTest extends AppTestBase {

    @Before
    public void startPicasso() {
        // Registers Picasso's content provider so the video cards have a context to load images
        // with.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    static void waitVideos(MoreVideoActivity activity, int count) throws InterruptedException {
        waitFor(count + " videos", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Both conditions are needed: a size check alone could match a count left over from
            // the previous load before the new one finishes.
            return !activity.loading && activity.videoAdapter.size() == count;
        });
    }

    /** The options of the filter dialog's row. */
    static HorizontalGridView options(MoreVideoActivity activity, int row) {
        // The filter dialog's rows are leanback rows, so the presenter's holder is unwrapped to
        // reach the grid of options.
        ItemBridgeAdapter.ViewHolder holder = (ItemBridgeAdapter.ViewHolder) activity.filterGridView.findViewHolderForAdapterPosition(row);
        return ((FilterRowPresenter.ViewHolder) holder.getViewHolder()).gridView;
    }

    @Test
    public void typesFiltersAndPages() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoreVideoActivity.class)
                .putExtra("video_more", new VideoBean(4, 0, "动漫", "Anime", ""));
        MoreVideoActivity activity = Robolectric.buildActivity(MoreVideoActivity.class, intent).setup().get();

        // the screen's category is the selected type; its first page holds 25 of 26 videos
        waitVideos(activity, 25);
        assertEquals(3, activity.typeAdapter.size());
        // The type row has three entries, and the screen's category is the third, index 2.
        assertEquals(2, (int) activity.filterSelections.get("type"));
        assertEquals(3, activity.filterRowAdapter.size());
        // 26 videos at 25 per page give two pages: one full page and one video on the second.
        assertEquals(2, activity.pageCount);

        // the selection reaching the last row brings the next page
        activity.mGridViewFilterContents.setSelectedPosition(24);
        waitVideos(activity, 26);
        assertEquals(2, activity.currentPage);

        // MENU opens the filter; the option a row's selection moves to applies at once
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(activity.filterDialog.isShowing());
        // Lets the dialog lay out its rows, since options() needs their view holders.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Moving the selection is enough, with no click: option 2 of the genre row has category id
        // 12 and leaves 2 videos.
        options(activity, 0).setSelectedPosition(2);
        waitVideos(activity, 2);
        assertEquals(12, (int) activity.cateIds.get("genre"));

        // nothing matches comedy from Hong Kong
        options(activity, 1).setSelectedPosition(2);
        waitVideos(activity, 0);
        assertEquals(View.VISIBLE, activity.mTvNotData.getVisibility());
        assertEquals(activity.getString(R.string.no_data), activity.mTvNotData.getText().toString());

        // BACK closes the filter; another type starts over with all its videos
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // BACK is consumed by the dialog and must not also finish the screen.
        assertTrue(!activity.filterDialog.isShowing() && !activity.isFinishing());
        // Clicking type 0 reloads from scratch: all six of its videos, the genre reset to 0 and
        // the no-data text hidden again.
        activity.mGridViewFilterType.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitVideos(activity, 6);
        assertEquals(0, (int) activity.cateIds.get("genre"));
        assertEquals(View.GONE, activity.mTvNotData.getVisibility());
    }
}
