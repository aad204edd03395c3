/*
 * Tests the HLS peer scheduler against the stub origin with no peers. A first resolve returns a
 * live HTTP stream; once that body has been read fully, a second resolve of the same segment
 * returns a cached buffer and adds no HTTP kilobytes. A 404 from the origin reaches the caller as
 * the segment's status, with no stream. The last test creates two schedulers and checks that
 * destroying the older one leaves the newer one's statistics listener receiving its HTTP notice.
 */
package com.alravo.core.hls;

import android.app.Application;

import com.alravo.P2pTests;
import com.alravo.core.p2p.P2pConfig;
import com.alravo.core.p2p.P2pSessionFactory;
import com.alravo.core.p2p.P2pStatisticsListener;
import com.alravo.core.p2p.PeerScheduler;
import com.alravo.core.segment.HlsSegment;
import com.alravo.core.segment.SegmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import dev.p2p.OriginServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HlsSchedulerTest {

    @Test
    public void segmentsComeFromHttpThenFromTheCache() throws Exception {
        P2pConfig config = P2pTests.config().build();
        // The session is created with no statistics listener.
        PeerScheduler scheduler = P2pSessionFactory.INSTANCE.createSession("hls", config, null, false);
        byte[] expected = OriginServer.read("/hls/seg1.ts");

        // no buffer and no peers: loaded over HTTP, handed over as the body arrives
        SegmentBase first = scheduler.resolveSegment(new HlsSegment(0, 1L, P2pTests.origin + "/hls/seg1.ts", null, config));
        // Reading the stream to its end is what lets the scheduler keep the complete body. The
        // counter reads 2 after this one segment.
        assertNotNull(first.getStream());
        assertArrayEquals(expected, P2pTests.readAll(first.getStream()));
        assertEquals(2, scheduler.getHttpDownloadedKb().get());

        // the complete body was kept: the same segment again comes from the cache
        SegmentBase second = scheduler.resolveSegment(new HlsSegment(0, 1L, P2pTests.origin + "/hls/seg1.ts", null, config));
        // A null stream with a buffer is how a cached answer is told apart from a fresh HTTP one.
        // The counter staying at 2 shows that nothing was downloaded again.
        assertNull(second.getStream());
        assertArrayEquals(expected, second.getBuffer());
        assertEquals(2, scheduler.getHttpDownloadedKb().get());
        scheduler.destroy();
    }

    @Test
    public void aMissingSegmentReachesThePlayerWithItsStatus() throws Exception {
        P2pConfig config = P2pTests.config().build();
        PeerScheduler scheduler = P2pSessionFactory.INSTANCE.createSession("hls", config, null, false);
        // The stub origin has no seg9, so its 404 comes back on the segment itself instead of as a
        // stream.
        SegmentBase missing = scheduler.resolveSegment(new HlsSegment(0, 9L, P2pTests.origin + "/hls/seg9.ts", null, config));
        assertEquals(404, missing.getStatusCode());
        assertNull(missing.getStream());
        scheduler.destroy();
    }

    @Test
    public void destroyingTheOldSchedulerKeepsTheNewOnesNotices() throws Exception {
        P2pConfig config = P2pTests.config().build();
        List<Integer> httpKb = new ArrayList<>();
        PeerScheduler old = P2pSessionFactory.INSTANCE.createSession("hls", config, null, false);
        // Only onHttpDownloaded records anything; the other callbacks are required by the
        // interface.
        PeerScheduler current = P2pSessionFactory.INSTANCE.createSession("hls", config, new P2pStatisticsListener() {
            public void onHttpDownloaded(int size) { httpKb.add(size); }
            public void onP2pDownloaded(int size, int speed) { }
            public void onP2pUploaded(int size, int speed) { }
            public void onPeers(List<String> peers) { }
            public void onServerConnected(boolean connected) { }
        }, false);
        // the new stream has loaded a segment when the old one is torn down
        P2pTests.readAll(current.resolveSegment(new HlsSegment(0, 2L, P2pTests.origin + "/hls/seg2.ts", null, config)).getStream());
        // The old scheduler is destroyed only after the new one has loaded a segment. Idling the
        // looper then delivers any notices that were posted.
        old.destroy();
        ShadowLooper.idleMainLooper();
        // Exactly one notice of 2 KB must reach the new listener, so destroying the old scheduler
        // did not cancel it.
        assertEquals(List.of(2), httpKb);
        current.destroy();
    }
}
