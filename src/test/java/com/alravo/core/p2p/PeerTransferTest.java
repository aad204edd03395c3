/*
 * Tests how peers pass segments to each other. Unit tests directly drive a Synthesizer, which
 * assembles a segment from pieces, as well as a data channel's failure and speed reporting and the
 * HTTP response handler. Integration tests start two TrackerClients against the stub tracker and
 * signalling servers, let the first load segments over HTTP and wait until the two see each other.
 * They then check that the second gets the same bytes from the peer without HTTP, falls back to
 * HTTP when the peer loses a segment, and handles DASH and multi-chunk segments.
 */
package com.alravo.core.p2p;

import android.app.Application;

import com.alravo.P2pTests;
import com.alravo.core.hls.HlsDataChannel;
import com.alravo.core.segment.DashSegment;
import com.alravo.core.segment.HlsSegment;
import com.alravo.core.segment.SegmentBase;
import com.alravo.core.segment.SegmentState;
import com.alravo.core.tracking.Peer;
import com.alravo.core.tracking.TrackerClient;
import com.alravo.core.utils.BufferedPredictor;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import dev.p2p.OriginServer;
import kotlin.jvm.internal.Ref;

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
        // The unit tests never create clients, so either field may be null.
        if (first != null) first.destroy();
        if (second != null) second.destroy();
    }

    /** Loads a segment over HTTP on the given peer and reads its body, as a player would. */
    private static void play(TrackerClient peer, HlsSegment segment) throws Exception {
        // Reading the stream to its end completes the body on this peer, so it can serve it to
        // others.
        SegmentBase seg = peer.getScheduler().resolveSegment(segment);
        P2pTests.readAll(seg.getStream());
    }

    private static HlsSegment segment(P2pConfig config, long sn) {
        // Each sequence number maps to /hls/seg<sn>.ts on the stub origin.
        return new HlsSegment(0, sn, P2pTests.origin + "/hls/seg" + sn + ".ts", null, config);
    }

    /** A made-up segment of 300,000 bytes and more: five chunks, over four times the 64 KiB a data channel holds before its sender waits. */
    private static HlsSegment bigSegment(P2pConfig config, long sn) {
        // sn 0 gives big300000.ts and sn 1 gives big300001.ts, so the two segments differ in size.
        return new HlsSegment(0, sn, P2pTests.origin + "/hls/big" + (300000 + sn) + ".ts", null, config);
    }

    /** A synthesizer told by a peer that segment 5 has 70000 bytes in two pieces; its output goes to out. */
    private static Synthesizer synthesizer(List<SegmentBase> out) {
        P2pConfig config = new P2pConfig.Builder(RuntimeEnvironment.getApplication()).build();
        // The piece message below repeats the synthesizer's 5 and "s5" so that it is accepted.
        Synthesizer syn = new Synthesizer(new ConnectionCounter(), config, 5, 0, "s5", false, new SynthesizerListener() {
            public void onSynthesizerOutput(SegmentBase segment, SynthesizerInfo info) { out.add(segment); }
            public void onSynthesizerError(PieceMsg piece, SegmentBase fakeSegment) { }
            public void onSynthesizerAbort(PieceMsg piece) { }
        }, null);
        HlsDataChannel peer = new HlsDataChannel("a", "b", false, config, null, false, "t", null, false, null);
        // The released channel serves only as the sender of the piece message.
        peer.release();
        syn.onPiece(peer, new PieceMsg(5, "s5", 0, 70000, 2, true));
        return syn;
    }

    @Test
    public void aSynthesizerFilledFromTheEndHandsEachPieceOnOnce() {
        List<SegmentBase> out = new ArrayList<>();
        Synthesizer syn = synthesizer(out);
        // Piece 2 (6000 bytes) arrives before piece 1 (64000 bytes). Together they make the
        // announced 70000, so one output of that length must follow.
        syn.receivePieceData(true, 2, ByteBuffer.wrap(new byte[6000]), false);
        syn.receivePieceData(true, 1, ByteBuffer.wrap(new byte[64000]), false);
        assertEquals(70000, out.get(0).getBuffer().length);
        // a peer asking for the reverse stream now gets the two pieces
        List<ByteBuffer> pieces = new ArrayList<>();
        // A listener added after completion receives the stored pieces, either in the initial
        // array or through onData. A count of exactly 2 shows that no piece was passed on twice.
        syn.addStreamListener(true, new StreamListener() {
            public String getPeerId() { return "c"; }
            public void onInitialBufferArray(List<? extends ByteBuffer> buffers) { pieces.addAll(buffers); }
            public void onData(ByteBuffer buffer, boolean isLast) { pieces.add(buffer); }
            public void onAbort(String reason) { }
        });
        assertEquals(2, pieces.size());
        syn.destroy();
    }

    @Test
    public void aRetryableChannelFailsNotFatallyAndTimesItsUploadFromItsStart() throws Exception {
        // Collects the fatal flag of each reported failure.
        List<Boolean> fatal = new ArrayList<>();
        HlsDataChannel peer = new HlsDataChannel("a", "b", false, new P2pConfig.Builder(RuntimeEnvironment.getApplication()).build(), new DataChannelListener() {
            public void onDataChannelOpen(DataChannel dc) { }
            public void onDataChannelClose(DataChannel dc, boolean f) { }
            public void onDataChannelFail(DataChannel dc, boolean f) { fatal.add(f); }
            public void onDataChannelTimeout(DataChannel dc) { }
            public void onDataChannelSignal(DataChannel dc, JsonObject signal) { }
            public void onDataChannelMetaData(DataChannel dc, JsonObject metadata) { }
            public void onDataChannelGetPeers(DataChannel dc) { }
            public void onDataChannelPeers(DataChannel dc, List<Peer> peers) { }
            public void onDataChannelPeerSignal(DataChannel dc, String action, String to, String from, JsonObject data, String reason, boolean f) { }
        }, false, "t", null, true, null);
        // an upload starts after the peer's request and its acknowledgement comes 20 ms later
        Thread.sleep(5);
        // The send time is stamped 5 ms after construction, and the acknowledgement of 64000 bytes
        // comes about 20 ms later. The speed is measured from that stamp, and it must come out
        // positive.
        peer.setSendTime(System.currentTimeMillis());
        Thread.sleep(20);
        peer.didReceiveJSONMessage(JsonParser.parseString("{\"event\":\"PIECE_ACK\",\"size\":64000,\"miss\":0,\"seg_id\":\"s\",\"sn\":1,\"level\":0}").getAsJsonObject());
        assertTrue(String.valueOf(peer.getSpeed()), peer.getSpeed() > 0);
        // The failure must be reported once, as not fatal.
        peer.peerChannelDidFail();
        assertEquals(List.of(false), fatal);
        peer.release();
    }

    @Test
    public void anHttpAnswerInTheMillisecondOfItsRequestFillsTheSynthesizer() {
        List<SegmentBase> out = new ArrayList<>();
        Synthesizer syn = synthesizer(out);
        Ref.IntRef from = new Ref.IntRef();
        from.element = -1;
        // The start time is the current moment, so the elapsed time can be 0 ms. The handler must
        // still pass all 70000 bytes to the synthesizer, which is requested as "bytes=0-".
        new SegmentResponseHandler(syn, new SegmentBase(5, "s5", 0, "http://origin/seg5.ts"), System.currentTimeMillis(), "bytes=0-", 5, from)
                .onResponse(new byte[70000], "video/mp2t");
        assertEquals(70000, out.get(0).getBuffer().length);
        syn.destroy();
    }

    @Test
    public void aSegmentComesFromThePeerThatHoldsItAndFromHttpWhenThePeerFails() throws Exception {
        // The HTTP load time is set to 1000 ms for this test.
        P2pConfig config = P2pTests.config().httpLoadTime(1000).build();
        // Both clients of a test are built with the same arguments, and the first has to be on
        // signalling before it loads anything.
        first = new TrackerClient("t", "peer-test", config, false, "hls", null);
        first.start();
        P2pTests.waitFor("the first peer on signaling", () -> first.getConnected());
        // The first peer loads segment 0 over HTTP, so it holds the segment to share.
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
        // A null stream with a buffer means the segment came whole from the peer. The P2P counter
        // is updated later, which is why it is waited on, and HTTP must stay at 0.
        assertNull(fromPeer.getStream());
        assertArrayEquals(OriginServer.read("/hls/seg0.ts"), fromPeer.getBuffer());
        P2pTests.waitFor("the P2P download counted", () -> second.getScheduler().getP2pDownloadedKb().get() == 2);
        assertEquals(0, second.getScheduler().getHttpDownloadedKb().get());

        // the first peer announces its next segment (no announcement while it is uploading), then
        // loses it: the second falls back to HTTP
        DataChannel uploader = first.getScheduler().getPeers().channelList().get(0);
        // A peer that is still uploading does not announce, so the next announcement is only
        // awaited once the upload has ended.
        P2pTests.waitFor("the upload finished", () -> !uploader.isUploading());
        HlsDataChannel link = (HlsDataChannel) second.getScheduler().getPeers().channelList().get(0);
        SegmentBase next = first.getScheduler().resolveSegment(segment(config, 1));
        // a player reads the body after the loader has announced it as arriving
        P2pTests.waitFor("the partial announcement", () -> link.hasSegment(1, 0, SegmentState.PARTIAL_FORWARD));
        // The body is read only after the partial announcement has been seen, so both the partial
        // and the complete state reach the second peer.
        P2pTests.readAll(next.getStream());
        P2pTests.waitFor("the announcement", () -> link.hasSegment(1, 0, SegmentState.COMPLETE));
        // Clearing the first peer's segments makes the second peer's request fail over to HTTP.
        // Afterwards each counter holds exactly one segment's 2 KB.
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
        // The first peer loads the DASH segment over HTTP, so it can serve it.
        first.getScheduler().resolveSegment(new DashSegment(1, url, null, config));

        // the second peer knows the first from its announce answer; the first gets the tracker's
        // peer list, as its heartbeat would, while the second's offer is on its way
        second = new TrackerClient("t", "dash-peer-test", config, false, "dash", null);
        second.start();
        P2pTests.waitFor("the second peer's id", () -> second.getPeerId() != null);
        // The tracker's peer list for the first peer is fetched and fed to it, as its heartbeat
        // would do.
        String peers = new String(P2pTests.get(config.getAnnounce() + "/node/" + first.getPeerId() + "/peers"));
        TrackerClient.Companion.onPeersResponse(first, JsonParser.parseString(peers).getAsJsonObject());
        // The connection must happen within 20 s, below the 30 s channel timeout.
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

    @Test
    public void segmentsOfSeveralChunksPassFromPeerToPeerOneAfterTheOther() throws Exception {
        P2pConfig config = P2pTests.config().build();
        first = new TrackerClient("t", "chunk-test", config, false, "hls", null);
        first.start();
        P2pTests.waitFor("the first peer on signaling", () -> first.getConnected());
        // The first peer loads both multi-chunk segments over HTTP.
        play(first, bigSegment(config, 0));
        play(first, bigSegment(config, 1));

        second = new TrackerClient("t", "chunk-test", config, false, "hls", null);
        second.start();
        P2pTests.waitFor("both peers connected", () ->
                first.getScheduler().getPeerCount() == 1 && second.getScheduler().getPeerCount() == 1);
        BufferedPredictor.Companion.getInstance().reset();
        BufferedPredictor.Companion.getInstance().addDurationMs(60000);
        // the second segment goes on the channel that sent the first one
        for (long sn = 0; sn < 2; sn++) {
            // Each segment must arrive byte for byte from the peer, one after the other.
            SegmentBase fromPeer = second.getScheduler().resolveSegment(bigSegment(config, sn));
            assertNotNull(fromPeer);
            assertArrayEquals(OriginServer.read("/hls/big" + (300000 + sn) + ".ts"), fromPeer.getBuffer());
        }
        // Neither segment may have fallen back to HTTP.
        assertEquals(0, second.getScheduler().getHttpDownloadedKb().get());
    }
}
