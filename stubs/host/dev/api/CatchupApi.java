/*
 * Stand-in for the catch-up API (player_api.php and streaming/timeshift.php, which the code
 * reaches at its .example hosts), part of the stub server dev.ApiServer: categories, streams and
 * EPG from the catalog's "catchup" part, with the user name and password checked against it.
 * The EPG is built from each stream's daily schedule for today and the days back to its
 * tv_archive_duration; a programme has an archive once it has ended.
 */
package dev.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

public final class CatchupApi {
    /** An answer: the HTTP status and the JSON body. */
    public record Reply(int status, JsonElement body) {
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonObject data;

    public CatchupApi(JsonObject data) {
        this.data = data;
    }

    public boolean loggedIn(Map<String, String> q) {
        return data.get("username").getAsString().equals(q.get("username"))
                && data.get("password").getAsString().equals(q.get("password"));
    }

    /** player_api.php: a wrong user name or password gets 401 with auth 0, as such servers answer. */
    public Reply playerApi(Map<String, String> q) {
        if (!loggedIn(q)) return new Reply(401, userInfo(0));
        switch (q.getOrDefault("action", "")) {
            case "":
                return new Reply(200, userInfo(1));
            case "get_live_categories":
                return new Reply(200, data.getAsJsonArray("categories"));
            case "get_live_streams": {
                String category = q.getOrDefault("category_id", "");
                JsonArray streams = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("streams")) {
                    JsonObject s = e.getAsJsonObject().deepCopy();
                    if (!category.isEmpty() && !category.equals(s.get("category_id").getAsString())) continue;
                    s.remove("schedule");
                    s.addProperty("stream_type", "live");
                    streams.add(s);
                }
                return new Reply(200, streams);
            }
            case "get_simple_data_table":
                return new Reply(200, epg(q.getOrDefault("stream_id", "")));
            default:
                JsonObject error = new JsonObject();
                error.addProperty("error", "unknown action");
                return new Reply(400, error);
        }
    }

    /**
     * timeshift.php: 200 when the programme from `start` (seconds) lasting `duration` minutes has
     * started and lies within the stream's archive days, 401 for a wrong login, else 404.
     */
    public int timeshiftStatus(Map<String, String> q) {
        if (!loggedIn(q)) return 401;
        JsonObject s = stream(q.getOrDefault("stream", ""));
        long start = AppApi.num(q.get("start"));
        long minutes = AppApi.num(q.get("duration"));
        if (s == null || s.get("tv_archive").getAsInt() != 1 || start < 0 || minutes <= 0) return 404;
        long oldest = LocalDate.now().minusDays(s.get("tv_archive_duration").getAsInt() - 1)
                .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
        return start >= oldest && start <= System.currentTimeMillis() / 1000 ? 200 : 404;
    }

    private JsonObject userInfo(int auth) {
        JsonObject info = new JsonObject();
        info.addProperty("auth", auth);
        if (auth == 1) {
            info.add("username", data.get("username"));
            info.addProperty("status", "Active");
        }
        JsonObject answer = new JsonObject();
        answer.add("user_info", info);
        return answer;
    }

    private JsonObject stream(String id) {
        for (JsonElement e : data.getAsJsonArray("streams"))
            if (e.getAsJsonObject().get("stream_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** {"epg_listings": [...]}, oldest first; empty for an unknown stream. */
    private JsonObject epg(String streamId) {
        JsonArray listings = new JsonArray();
        JsonObject s = stream(streamId);
        if (s != null) {
            JsonArray slots = data.getAsJsonObject("schedules").getAsJsonArray(s.get("schedule").getAsString());
            boolean archive = s.get("tv_archive").getAsInt() == 1;
            long now = System.currentTimeMillis() / 1000;
            ZoneId zone = ZoneId.systemDefault();
            for (int d = Math.max(1, s.get("tv_archive_duration").getAsInt()) - 1; d >= 0; d--) {
                LocalDate day = LocalDate.now().minusDays(d);
                for (int i = 0; i < slots.size(); i++) {
                    JsonObject slot = slots.get(i).getAsJsonObject();
                    LocalDateTime from = day.atTime(LocalTime.parse(slot.get("at").getAsString()));
                    LocalDateTime to = i + 1 < slots.size()
                            ? day.atTime(LocalTime.parse(slots.get(i + 1).getAsJsonObject().get("at").getAsString()))
                            : day.plusDays(1).atStartOfDay();
                    long a = from.atZone(zone).toEpochSecond();
                    long b = to.atZone(zone).toEpochSecond();
                    JsonObject e = new JsonObject();
                    e.addProperty("id", streamId + "-" + a);
                    e.add("title", slot.get("title"));
                    e.add("description", slot.get("description"));
                    e.addProperty("start", TIME.format(from));
                    e.addProperty("end", TIME.format(to));
                    e.addProperty("start_timestamp", String.valueOf(a));
                    e.addProperty("stop_timestamp", String.valueOf(b));
                    e.addProperty("channel_id", streamId);
                    e.addProperty("now_playing", a <= now && now < b ? 1 : 0);
                    e.addProperty("has_archive", archive && b <= now ? 1 : 0);
                    listings.add(e);
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("epg_listings", listings);
        return answer;
    }
}
