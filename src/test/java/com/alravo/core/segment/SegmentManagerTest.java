/*
 * Unit tests for SegmentManager's two-tier segment store and for ProgressBodyStream's completion
 * report. The first test fills a manager with four four-byte segments and records the observer's
 * removal events to check the order of spills and evictions. It then reads a spilled segment back
 * from disk and checks that clear empties the folder. The second test streams a 70000-byte body
 * twice, once read to its end and once closed early, and checks what the listener is given each
 * time.
 */
package com.alravo.core.segment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SegmentManagerTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The first byte of each buffer is the sequence number, so a buffer read back from disk shows
     * which segment it came from.
     */
    private static SegmentBase segment(long sn) {
        SegmentBase s = new SegmentBase(sn, "seg" + sn, 0, "http://origin/seg" + sn + ".ts");
        s.setBuffer(new byte[]{(byte) sn, 1, 2, 3});
        s.setContentType("video/mp2t");
        return s;
    }

    @Test
    public void olderSegmentsMoveToDiskAndLeaveItWhenItIsFull() throws Exception {
        List<String> events = new ArrayList<>();
        // Judging by the expected events, one segment fits in memory and eight bytes fit on disk,
        // which is two of these four-byte segments.
        SegmentManager manager = new SegmentManager(1, 8, dir.getRoot());
        manager.setObserver(new SegmentManager.Observer() {
            public void onSegmentAdded(String segId, SegmentBase segment) { }
            public void onMemorySegmentRemoved(long sn, String segId, int level) { events.add("memory " + segId); }
            public void onDiskSegmentRemoved(long sn, String segId, int level) { events.add("disk " + segId); }
        });
        // Traced: putting seg2 pushes seg1 from memory to disk, seg3 pushes seg2, and seg4 pushes
        // seg3, which would make 12 bytes on disk, so seg1, the oldest there, is removed.
        for (long sn = 1; sn <= 4; sn++) manager.put("seg" + sn, segment(sn));

        // one in memory, the two before it on disk (8 bytes), the oldest dropped
        assertEquals(List.of("memory seg1", "memory seg2", "memory seg3", "disk seg1"), events);
        assertFalse(manager.contains("seg1"));
        assertNull(manager.get("seg1"));
        // seg2 now exists only on disk, so this get must rebuild its buffer, content type and
        // sequence number from the spilled file.
        SegmentBase fromDisk = manager.get("seg2");
        assertArrayEquals(new byte[]{2, 1, 2, 3}, fromDisk.getBuffer());
        assertEquals("video/mp2t", fromDisk.getContentType());
        assertEquals(2, fromDisk.getSn());
        assertTrue(manager.isFull());

        manager.clear();
        assertFalse(manager.contains("seg4"));
        // clear is expected to delete the spilled files as well, leaving the temporary folder with
        // no entries.
        assertEquals(0, dir.getRoot().list().length);
    }

    @Test
    public void aStreamedBodyIsWholeOnlyWhenReadToItsEnd() throws Exception {
        byte[] body = new byte[70000];
        Arrays.fill(body, (byte) 7);
        List<byte[]> bodies = new ArrayList<>();
        // A one-element array lets the anonymous listener add to the count from inside its method.
        int[] chunked = {0};
        ProgressListener listener = new ProgressListener() {
            public void update(ByteBuffer chunk, boolean isEnd) { chunked[0] += chunk.remaining(); }
            public void bodyComplete(byte[] totalBytes, String contentType) { bodies.add(totalBytes); }
        };
        // read with the plain array read
        ProgressBodyStream whole = new ProgressBodyStream(ResponseBody.create(body, MediaType.get("video/mp2t")), listener);
        byte[] buf = new byte[8192];
        // Reading until read returns -1 is what lets the stream see the end and report the full
        // body.
        while (whole.read(buf) != -1) { }
        whole.close();
        assertArrayEquals(body, bodies.get(0));
        // Each chunk handed to update is counted, so the total matches the 70000-byte body.
        assertEquals(70000, chunked[0]);

        // closed halfway, as on a seek: no zero-filled body is reported as the whole
        ProgressBodyStream part = new ProgressBodyStream(ResponseBody.create(body, MediaType.get("video/mp2t")), listener);
        // One read takes at most 8192 of the 70000 bytes; closing now is expected to report an
        // empty array, not a body-sized buffer with unfilled bytes.
        part.read(buf);
        part.close();
        assertEquals(0, bodies.get(1).length);
    }
}
