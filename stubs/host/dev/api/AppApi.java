/*
 * Stand-in for the app's API (the endpoints of app.ui.util.ApiUrls and the others the code
 * names), part of the stub server dev.ApiServer: answers from the catalog
 * stubs/data/api/catalog.json with real filtering, paging, search, feedback records and unbind
 * bookkeeping. /NewLogin is the licence check: it always refuses.
 */
package dev.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppApi {
    /** The code of the licence refusal: the login never answers 0, whatever it is sent. */
    public static final int LICENCE_REFUSED = 3;

    /** The fields of each answer shape (beans Vod, Video, Recommend, Series). */
    private static final String[] VOD = {"vod_id", "vod_name", "vod_name_en", "vod_type", "vod_desc", "vod_plot",
            "vod_rating", "vod_big", "vod_nor", "vod_bak", "vod_date", "vod_end", "vod_captions", "vod_multitrack", "vod_url"};
    private static final String[] VIDEO = {"vod_id", "vod_name", "vod_name_en", "vod_type", "vod_actor", "vod_director",
            "vod_plot", "vod_rating", "vod_release_date", "vod_keyword", "sync_type", "vod_big", "vod_nor", "vod_bak"};
    private static final String[] RECOMMEND = {"vod_id", "vod_big", "vod_name", "vod_name_en", "vod_captions",
            "vod_multitrack", "vod_type"};
    private static final String[] SERIES = {"id", "name", "name_en", "img_url"};

    private final JsonObject catalog;
    private final Map<Long, JsonObject> videos = new LinkedHashMap<>();
    private final Map<Long, JsonObject> series = new LinkedHashMap<>();
    public final String liveEtag;
    public final List<JsonObject> feedback = new CopyOnWriteArrayList<>();
    public final Map<String, Boolean> bindings = new ConcurrentHashMap<>();

    public AppApi(JsonObject catalog, String liveEtag) {
        this.catalog = catalog;
        this.liveEtag = liveEtag;
        for (JsonElement v : catalog.getAsJsonArray("videos")) videos.put(v.getAsJsonObject().get("vod_id").getAsLong(), v.getAsJsonObject());
        for (JsonElement s : catalog.getAsJsonArray("series")) series.put(s.getAsJsonObject().get("id").getAsLong(), s.getAsJsonObject());
    }

    /** The answer to an app API path with its query, or null for a path this API does not have. */
    public JsonObject answer(String path, Map<String, String> q) {
        switch (path) {
            case "/NewLogin":
                return header(LICENCE_REFUSED, catalog.getAsJsonObject("login").get("msg").getAsString(), null);
            case "/l1":
                return channels(q.get("etag"));
            case "/getIndexDataByCateId":
                return index(num(q.get("category_id")));
            case "/getTypeList":
                return typeList();
            case "/getVodByFilterId":
                return filter(q);
            case "/getVodBySearch":
                return search(q);
            case "/getVodInfoById":
                return detail(num(q.get("vod_id")));
            case "/getRecommendVod":
                return recommend(q);
            case "/feedBack":
                return feedback(q);
            case "/unbind":
                return unbind(q.get("device_id"));
            case "/checkUpdate":
                return header(0, msg("ok"), catalog.getAsJsonObject("update"));
            default:
                return null;
        }
    }

    /** The bean Header's shape: code, msg, data (left out when null). */
    public static JsonObject header(int code, String msg, JsonElement data) {
        JsonObject h = new JsonObject();
        h.addProperty("code", code);
        h.addProperty("msg", msg);
        if (data != null) h.add("data", data);
        return h;
    }

    public String msg(String key) {
        return catalog.getAsJsonObject("messages").get(key).getAsString();
    }

    public boolean isBound(String deviceId) {
        return bindings.getOrDefault(deviceId, catalog.get("bound_by_default").getAsBoolean());
    }

    public boolean hasChannel(long tid) {
        for (JsonElement g : catalog.getAsJsonArray("live"))
            for (JsonElement c : g.getAsJsonObject().getAsJsonArray("liveChannels"))
                if (c.getAsJsonObject().get("tid").getAsLong() == tid) return true;
        return false;
    }

    public boolean hasEpisode(long vodId, long episode) {
        JsonObject v = videos.get(vodId);
        return v != null && episode >= 1 && episode <= v.get("episodes").getAsInt();
    }

    /** Code 2 without data when the client already holds the current etag. */
    private JsonObject channels(String etag) {
        JsonObject h = liveEtag.equals(etag) ? header(2, msg("not_modified"), null)
                : header(0, msg("ok"), catalog.getAsJsonArray("live"));
        h.addProperty("etag", liveEtag);
        return h;
    }

    /** A category's widgets (rows), or for a series id the series with its videos. */
    private JsonObject index(long id) {
        JsonArray widgets = catalog.getAsJsonObject("index").getAsJsonArray(String.valueOf(id));
        JsonArray rows = new JsonArray();
        if (widgets == null) {
            JsonObject s = series.get(id);
            if (s == null) return header(1, msg("no_category"), null);
            JsonObject detail = pick(s, SERIES);
            detail.add("index_sub_vod", vods(s.getAsJsonArray("vods")));
            rows.add(detail);
            return header(0, msg("ok"), rows);
        }
        for (JsonElement e : widgets) {
            JsonObject w = e.getAsJsonObject();
            JsonObject row = pick(w, "id", "name", "name_en", "display_style_id", "show", "is_custom");
            if (w.has("series")) {
                JsonArray list = new JsonArray();
                for (JsonElement sid : w.getAsJsonArray("series")) list.add(pick(series.get(sid.getAsLong()), SERIES));
                row.add("custom_sub_vod", list);
            } else if (w.has("cate")) {
                row.add("index_sub_vod", toVods(matching(List.of(w.get("cate").getAsInt()))));
            } else {
                row.add("index_sub_vod", vods(w.getAsJsonArray("vods")));
            }
            rows.add(row);
        }
        return header(0, msg("ok"), rows);
    }

    /** The video types, each with the filter rows (condition) of the catalog. */
    private JsonObject typeList() {
        JsonArray types = new JsonArray();
        for (JsonElement t : catalog.getAsJsonArray("types")) {
            JsonObject type = t.getAsJsonObject().deepCopy();
            type.add("condition", catalog.getAsJsonArray("filters"));
            types.add(type);
        }
        return header(0, msg("ok"), types);
    }

    /** cate_id_data is a JSON object of filter name to category id; 0 means any. */
    private JsonObject filter(Map<String, String> q) {
        List<Integer> wanted = new ArrayList<>();
        String data = q.get("cate_id_data");
        if (data != null && !data.isEmpty()) {
            try {
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(data).getAsJsonObject().entrySet())
                    wanted.add(e.getValue().getAsInt());
            } catch (RuntimeException e) {
                return header(1, msg("bad_filter"), null);
            }
        }
        return page(matching(wanted), q);
    }

    /** Matches the keyword in the names (Chinese and English) and the video's keywords. */
    private JsonObject search(Map<String, String> q) {
        String keyword = q.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        if (keyword.isEmpty()) return header(1, msg("no_keyword"), null);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            for (String field : new String[]{"vod_name", "vod_name_en", "vod_keyword"}) {
                if (v.get(field).getAsString().toLowerCase(Locale.ROOT).contains(keyword)) {
                    hits.add(v);
                    break;
                }
            }
        }
        return page(hits, q);
    }

    /** Page `page` (from 1) of `number` videos; past the last page, or with no match, no data. */
    private JsonObject page(List<JsonObject> list, Map<String, String> q) {
        long number = num(q.get("number"));
        if (number <= 0) number = 25;
        long page = num(q.get("page"));
        if (page == -1) page = 1;
        int total = list.size();
        long pages = (total + number - 1) / number;
        if (page < 1 || page > pages) return header(0, msg("no_data"), null);
        JsonObject meta = new JsonObject();
        meta.addProperty("currentPage", page);
        meta.addProperty("pageCount", pages);
        meta.addProperty("totalCount", total);
        meta.addProperty("perPage", number);
        JsonObject data = new JsonObject();
        data.add("vod_data", toVods(list.subList((int) ((page - 1) * number), (int) Math.min(total, page * number))));
        data.add("vod_page", meta);
        return header(0, msg("ok"), data);
    }

    /** The detail: episodes with their playlist URLs, and the subtitles of a captioned video. */
    private JsonObject detail(long id) {
        JsonObject v = videos.get(id);
        if (v == null) return header(1, msg("no_video"), null);
        JsonObject video = pick(v, VIDEO);
        JsonArray subtitles = v.get("vod_captions").getAsBoolean() ? catalog.getAsJsonArray("subtitles") : new JsonArray();
        video.add("subtitles", subtitles);
        JsonArray episodes = new JsonArray();
        for (int i = 1; i <= v.get("episodes").getAsInt(); i++) {
            JsonObject e = new JsonObject();
            e.addProperty("episodes", String.valueOf(i));
            e.addProperty("episodesInt", i);
            e.addProperty("url", "{host}/vod/" + id + "/" + i + ".m3u8");
            e.addProperty("decode", 0);
            e.add("subtitledata", subtitles);
            episodes.add(e);
        }
        video.add("vod_detailsDetails", episodes);
        return header(0, msg("ok"), video);
    }

    /** Videos of the same genre (first tag of vod_type) but another name, same sync_type first. */
    private JsonObject recommend(Map<String, String> q) {
        String genre = q.getOrDefault("type_str", "").split(",")[0];
        String name = q.getOrDefault("video_name", "");
        String sync = q.getOrDefault("video_type", "");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            if (!genre.isEmpty() && v.get("vod_type").getAsString().split(",")[0].equals(genre)
                    && !v.get("vod_name").getAsString().equals(name)) hits.add(v);
        }
        hits.sort(Comparator.comparing(v -> !v.get("sync_type").getAsString().equals(sync)));
        JsonArray list = new JsonArray();
        for (JsonObject v : hits.subList(0, Math.min(hits.size(), catalog.get("recommend_limit").getAsInt()))) list.add(pick(v, RECOMMEND));
        return header(0, msg("ok"), list);
    }

    /** Records {device_id, account, data} when data is a JSON object with an error_content. */
    private JsonObject feedback(Map<String, String> q) {
        JsonObject data;
        try {
            data = JsonParser.parseString(q.getOrDefault("data", "")).getAsJsonObject();
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null || !data.has("error_content") || data.get("error_content").getAsString().trim().isEmpty())
            return header(1, msg("feedback_empty"), null);
        JsonObject record = new JsonObject();
        record.addProperty("device_id", q.get("device_id"));
        record.addProperty("account", q.get("account"));
        record.add("data", data);
        feedback.add(record);
        return header(0, msg("feedback_ok"), null);
    }

    private JsonObject unbind(String deviceId) {
        if (deviceId == null || deviceId.isEmpty()) return header(1, msg("no_device"), null);
        if (!isBound(deviceId)) return header(1, msg("not_bound"), null);
        bindings.put(deviceId, false);
        return header(0, msg("unbound"), null);
    }

    /** Videos whose category ids hold every non-zero id asked for. */
    private List<JsonObject> matching(List<Integer> ids) {
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject v : videos.values()) {
            boolean all = true;
            for (int id : ids) all &= id == 0 || v.getAsJsonArray("cate_ids").contains(new JsonPrimitive(id));
            if (all) hits.add(v);
        }
        return hits;
    }

    private JsonArray vods(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) list.add(videos.get(id.getAsLong()));
        return toVods(list);
    }

    private static JsonArray toVods(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject v : list) out.add(pick(v, VOD));
        return out;
    }

    private static JsonObject pick(JsonObject from, String... names) {
        JsonObject o = new JsonObject();
        for (String n : names) if (from.has(n)) o.add(n, from.get(n));
        return o;
    }

    /** A number parameter, or -1 when it is missing or not a number. */
    public static long num(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
