/*
 * Stub of the P2P tracker: peers announce themselves to a channel and get an id and the other
 * peers of the channel, keep alive with heartbeats that carry their traffic, and ask for peers.
 * GET /stats shows the channels with their peers and the traffic reported.
 */
package dev.p2p;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class TrackerServer extends NanoHTTPD {
    static final int INTERVAL_S = 2;

    static class Node {
        final String channel;
        long lastBeat = System.currentTimeMillis();

        Node(String channel) {
            this.channel = channel;
        }
    }

    private final Map<String, Node> nodes = new LinkedHashMap<>();
    /** Per channel: p2p, http and share KB reported. */
    private final Map<String, long[]> traffic = new HashMap<>();

    public TrackerServer() throws IOException {
        super("127.0.0.1", 0);
        start(5000, true);
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        expire();
        String[] parts = session.getUri().split("/");
        JsonObject body = readBody(session);
        if (session.getMethod() == Method.POST && parts.length == 2 && parts[1].equals("channel")) {
            String channel = body.has("channel") ? body.get("channel").getAsString() : null;
            if (channel == null) return json(Response.Status.BAD_REQUEST, error("no channel"));
            String id = UUID.randomUUID().toString().substring(0, 8);
            JsonObject data = new JsonObject();
            data.addProperty("id", id);
            data.addProperty("report_interval", INTERVAL_S);
            data.add("peers", peers(channel, id));
            nodes.put(id, new Node(channel));
            return json(Response.Status.OK, ok(data));
        }
        if (parts.length == 4 && parts[1].equals("node")) {
            Node node = nodes.get(parts[2]);
            if (node == null) return json(Response.Status.NOT_FOUND, error("unknown peer"));
            node.lastBeat = System.currentTimeMillis();
            if (parts[3].equals("heartbeat")) {
                long[] t = traffic.computeIfAbsent(node.channel, k -> new long[3]);
                t[0] += number(body, "p2p");
                t[1] += number(body, "http");
                t[2] += number(body, "share");
                return json(Response.Status.OK, ok(new JsonObject()));
            }
            if (parts[3].equals("peers")) {
                JsonObject data = new JsonObject();
                data.add("peers", peers(node.channel, parts[2]));
                return json(Response.Status.OK, ok(data));
            }
        }
        if (session.getUri().equals("/stats")) {
            JsonObject stats = new JsonObject();
            for (Node n : nodes.values()) {
                JsonObject c = stats.has(n.channel) ? stats.getAsJsonObject(n.channel) : new JsonObject();
                c.addProperty("peers", (c.has("peers") ? c.get("peers").getAsInt() : 0) + 1);
                long[] t = traffic.getOrDefault(n.channel, new long[3]);
                c.addProperty("p2p", t[0]);
                c.addProperty("http", t[1]);
                c.addProperty("share", t[2]);
                stats.add(n.channel, c);
            }
            return json(Response.Status.OK, stats);
        }
        return json(Response.Status.NOT_FOUND, error("not found"));
    }

    /** Peers silent for three report intervals have left. */
    private void expire() {
        long limit = System.currentTimeMillis() - 3000L * INTERVAL_S;
        nodes.values().removeIf(n -> n.lastBeat < limit);
    }

    private JsonArray peers(String channel, String self) {
        JsonArray list = new JsonArray();
        nodes.forEach((id, n) -> {
            if (n.channel.equals(channel) && !id.equals(self) && list.size() < 20) {
                JsonObject p = new JsonObject();
                p.addProperty("id", id);
                list.add(p);
            }
        });
        return list;
    }

    private static long number(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static JsonObject readBody(IHTTPSession session) {
        try {
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            String text = files.get("postData");
            JsonObject o = text == null ? null : new Gson().fromJson(text, JsonObject.class);
            return o == null ? new JsonObject() : o;
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", 0);
        o.add("data", data);
        return o;
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("ret", -1);
        o.addProperty("msg", message);
        return o;
    }

    private static Response json(Response.Status status, JsonObject o) {
        return newFixedLengthResponse(status, "application/json", o.toString());
    }
}
