/*
 * Stub of the GeoIP service: looks the caller's address up in a small table
 * (stubs/p2p/geoip.json) and answers in the service's JSON form.
 */
package dev.p2p;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import fi.iki.elonen.NanoHTTPD;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class GeoIpServer extends NanoHTTPD {
    private final JsonObject table;

    public GeoIpServer() throws IOException {
        super("127.0.0.1", 0);
        try (InputStreamReader r = new InputStreamReader(
                GeoIpServer.class.getResourceAsStream("/stubs/p2p/geoip.json"), StandardCharsets.UTF_8)) {
            table = new Gson().fromJson(r, JsonObject.class);
        }
        start(5000, true);
    }

    @Override
    public Response serve(IHTTPSession session) {
        String address = session.getRemoteIpAddress();
        JsonObject answer;
        if (table.has(address)) {
            answer = table.getAsJsonObject(address).deepCopy();
            answer.addProperty("status", "success");
        } else {
            answer = new JsonObject();
            answer.addProperty("status", "fail");
            answer.addProperty("message", "reserved range");
        }
        return newFixedLengthResponse(Response.Status.OK, "application/json", answer.toString());
    }
}
