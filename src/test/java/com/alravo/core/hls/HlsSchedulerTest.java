package com.alravo.core.hls;

import android.app.Application;

import com.alravo.P2pTests;
import com.alravo.core.p2p.P2pConfig;
import com.alravo.core.p2p.P2pSessionFactory;
import com.alravo.core.p2p.PeerScheduler;
import com.alravo.core.segment.HlsSegment;
import com.alravo.core.segment.SegmentBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        PeerScheduler scheduler = P2pSessionFactory.INSTANCE.createSession("hls", config, null, false);
        byte[] expected = OriginServer.read("/hls/seg1.ts");

        // no buffer and no peers: loaded over HTTP, handed over as the body arrives
        SegmentBase first = scheduler.resolveSegment(new HlsSegment(0, 1L, P2pTests.origin + "/hls/seg1.ts", null, config));
        assertNotNull(first.getStream());
        assertArrayEquals(expected, P2pTests.readAll(first.getStream()));
        assertEquals(2, scheduler.getHttpDownloadedKb().get());

        // the complete body was kept: the same segment again comes from the cache
        SegmentBase second = scheduler.resolveSegment(new HlsSegment(0, 1L, P2pTests.origin + "/hls/seg1.ts", null, config));
        assertNull(second.getStream());
        assertArrayEquals(expected, second.getBuffer());
        assertEquals(2, scheduler.getHttpDownloadedKb().get());
        scheduler.destroy();
    }
}
