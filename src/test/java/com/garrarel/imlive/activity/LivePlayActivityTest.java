/*
 * Checks that LivePlayActivity loads the channel catalog from the test server, lists only its
 * unlocked groups and starts playing the first channel. Picking the second group and clicking a
 * channel must then play that channel's URL. playing() reads the URL out of the player's current
 * data source, so each assertion compares against what the player was actually given.
 */
package com.garrarel.imlive.activity;

import com.garrarel.imlive.bean.LiveChannelGroup;
import com.garrarel.imlive.bean.LiveChannelItem;

import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LivePlayActivityTest extends AppTestBase {

    private static String playing(LivePlayActivity activity) {
        return activity.mVideoView.getPlayer().getDataSource().getData();
    }

    @Test
    public void listsOpenGroupsAndPlaysTheClickedChannel() throws Exception {
        LivePlayActivity activity = Robolectric.buildActivity(LivePlayActivity.class).setup().get();
        waitFor("the channel list from /l1", () -> activity.channelGroupAdapter.getItemCount() > 0);

        // The catalog's two open groups; the locked one is left out.
        List<LiveChannelGroup> groups = activity.channelGroupAdapter.getData();
        assertEquals(2, groups.size());
        assertEquals("News", groups.get(0).getGroupNameEn());
        assertEquals("General", groups.get(1).getGroupNameEn());
        assertEquals(4, activity.channelItemAdapter.getItemCount());
        assertTrue(playing(activity).endsWith("/live/101.m3u8"));

        activity.mChannelGroupView.setSelectedPosition(1);
        // Both conditions are needed: the row must be bound and the adapter must already hold the
        // second group's data before the row is clicked.
        waitFor("the second group's channels", () -> activity.mLiveChannelView.findViewHolderForAdapterPosition(1) != null
                && ((LiveChannelItem) activity.channelItemAdapter.getData().get(1)).getTid() == 202);
        activity.mLiveChannelView.findViewHolderForAdapterPosition(1).itemView.performClick();

        LiveChannelItem clicked = (LiveChannelItem) activity.channelItemAdapter.getData().get(1);
        assertEquals(clicked.getUrl(), playing(activity));
        assertTrue(playing(activity).endsWith("/live/202.m3u8"));
        // The click also marks the row as playing and updates the number label.
        assertEquals(1, activity.channelItemAdapter.playingIndex);
        assertEquals("6", activity.number.getText().toString());
    }
}
