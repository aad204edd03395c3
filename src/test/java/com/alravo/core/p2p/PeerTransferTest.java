package com.alravo.core.p2p;

import android.app.Application;

import com.alravo.P2pTests;
import com.alravo.core.hls.HlsDataChannel;
import com.alravo.core.segment.DashSegment;
import com.alravo.core.segment.HlsSegment;
import com.alravo.core.segment.SegmentBase;
import com.alravo.core.segment.SegmentState;
import com.alravo.core.tracking.TrackerClient;
import com.alravo.core.utils.BufferedPredictor;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import dev.p2p.OriginServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeerTransferTest {
    private TrackerClient first, second;

    @After
    public void leave() {
        if (first != null) first.destroy();
        if (second != null) second.destroy();
    }

    /** Loads a segment over HTTP on the given peer and reads its body, as a player would. */
    private static void play(TrackerClient peer, HlsSegment segment) throws Exception {
        SegmentBase seg = peer.getScheduler().resolveSegment(segment);
        P2pTests.readAll(seg.getStream());
    }

    private static HlsSegment segment(P2pConfig config, long sn) {
        return new HlsSegment(0, sn, P2pTests.origin + "/hls/seg" + sn + ".ts", null, config);
    }

    @Test
    public void aSegmentComesFromThePeerThatHoldsItAndFromHttpWhenThePeerFails() throws Exception {
        P2pConfig config = P2pTests.config().httpLoadTime(1000).build();
        first = new TrackerClient("t", "peer-test", config, false, "hls", null);
        first.start();
        P2pTests.waitFor("the first peer on signaling", () -> first.getConnected());
        play(first, segment(config, 0));

        second = new TrackerClient("t", "peer-test", config, false, "hls", null);
        second.start();
        P2pTests.waitFor("both peers connected", () ->
                first.getScheduler().getPeerCount() == 1 && second.getScheduler().getPeerCount() == 1);
        // the player holds a long buffer, so the scheduler may ask peers
        BufferedPredictor.Companion.getInstance().reset();
        BufferedPredictor.Companion.getInstance().addDurationMs(60000);
        SegmentBase fromPeer = second.getScheduler().resolveSegment(segment(config, 0));
        assertNotNull(fromPeer);
        assertNull(fromPeer.getStream());
        assertArrayEquals(OriginServer.read("/hls/seg0.ts"), fromPeer.getBuffer());
        P2pTests.waitFor("the P2P download counted", () -> second.getScheduler().getP2pDownloadedKb().get() == 2);
        assertEquals(0, second.getScheduler().getHttpDownloadedKb().get());

        // the first peer announces its next segment (no announcement while it is uploading), then
        // loses it: the second falls back to HTTP
        DataChannel uploader = first.getScheduler().getPeers().channelList().get(0);
        P2pTests.waitFor("the upload finished", () -> !uploader.isUploading());
        HlsDataChannel link = (HlsDataChannel) second.getScheduler().getPeers().channelList().get(0);
        SegmentBase next = first.getScheduler().resolveSegment(segment(config, 1));
        // a player reads the body after the loader has announced it as arriving
        P2pTests.waitFor("the partial announcement", () -> link.hasSegment(1, 0, SegmentState.PARTIAL_FORWARD));
        P2pTests.readAll(next.getStream());
        P2pTests.waitFor("the announcement", () -> link.hasSegment(1, 0, SegmentState.COMPLETE));
        first.getScheduler().getSegmentManager().clear();
        SegmentBase fallback = second.getScheduler().resolveSegment(segment(config, 1));
        assertArrayEquals(OriginServer.read("/hls/seg1.ts"), P2pTests.readAll(fallback.getStream()));
        assertEquals(2, second.getScheduler().getP2pDownloadedKb().get());
        assertEquals(2, second.getScheduler().getHttpDownloadedKb().get());
    }

    @Test
    public void twoDashPeersMeetAtOnceAndPassASegmentOfTheSecondRepresentation() throws Exception {
        P2pConfig config = P2pTests.config().build();
        String url = P2pTests.origin + "/dash/video/seg-1.m4s";
        first = new TrackerClient("t", "dash-peer-test", config, false, "dash", null);
        first.start();
        P2pTests.waitFor("the first peer on signaling", () -> first.getConnected());
        first.getScheduler().resolveSegment(new DashSegment(1, url, null, config));

        // the second peer knows the first from its announce answer; the first gets the tracker's
        // peer list, as its heartbeat would, while the second's offer is on its way
        second = new TrackerClient("t", "dash-peer-test", config, false, "dash", null);
        second.start();
        P2pTests.waitFor("the second peer's id", () -> second.getPeerId() != null);
        String peers = new String(P2pTests.get(config.getAnnounce() + "/node/" + first.getPeerId() + "/peers"));
        TrackerClient.Companion.onPeersResponse(first, JsonParser.parseString(peers).getAsJsonObject());
        long start = System.currentTimeMillis();
        P2pTests.waitFor("both peers connected", () ->
                first.getScheduler().getPeerCount() == 1 && second.getScheduler().getPeerCount() == 1);
        // within seconds, not by the 30 s channel timeout
        assertTrue(System.currentTimeMillis() - start < 20000);

        // a segment of level 1 comes from the peer
        SegmentBase fromPeer = second.getScheduler().resolveSegment(new DashSegment(1, url, null, config));
        assertNotNull(fromPeer);
        assertArrayEquals(OriginServer.read("/dash/video/seg-1.m4s"), fromPeer.getBuffer());
        assertEquals(0, second.getScheduler().getHttpDownloadedKb().get());
    }
}
