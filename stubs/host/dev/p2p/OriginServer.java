/*
 * Stub of a media origin: serves the DASH manifest, the HLS playlist and their segments from
 * stubs/p2p/ on the classpath, answering Range requests with 206. /hls/big<n>.ts is a made-up
 * segment of n bytes, for transfers of several chunks.
 */
package dev.p2p;

import fi.iki.elonen.NanoHTTPD;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class OriginServer extends NanoHTTPD {
    public OriginServer() throws IOException {
        super("127.0.0.1", 0);
        start(5000, true);
    }

    public static byte[] read(String path) throws IOException {
        if (path.matches("/hls/big\\d+\\.ts")) {
            byte[] data = new byte[Integer.parseInt(path.replaceAll("\\D", ""))];
            new Random(data.length).nextBytes(data);
            return data;
        }
        try (InputStream in = OriginServer.class.getResourceAsStream("/stubs/p2p" + path)) {
            return in == null ? null : in.readAllBytes();
        }
    }

    private static String mime(String path) {
        if (path.endsWith(".mpd")) return "application/dash+xml";
        if (path.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (path.endsWith(".ts")) return "video/mp2t";
        return "video/mp4";
    }

    @Override
    public Response serve(IHTTPSession session) {
        String path = session.getUri();
        byte[] data;
        try {
            data = path.contains("..") ? null : read(path);
        } catch (IOException e) {
            data = null;
        }
        if (data == null) return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        String range = session.getHeaders().get("range");
        if (range != null && range.startsWith("bytes=")) {
            String[] r = range.substring(6).split("-", -1);
            int start = r[0].isEmpty() ? 0 : Integer.parseInt(r[0]);
            int end = r[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(r[1]), data.length - 1);
            if (start > end) return newFixedLengthResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
            Response resp = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT, mime(path),
                    new ByteArrayInputStream(data, start, end - start + 1), end - start + 1);
            resp.addHeader("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            return resp;
        }
        return newFixedLengthResponse(Response.Status.OK, mime(path), new ByteArrayInputStream(data), data.length);
    }
}
