/*
 * Shared helpers for the P2P SDK tests. config() starts the stub servers, reads their addresses
 * from system properties, gives the tracker state the Robolectric application and returns a
 * builder aimed at them. Callers may add settings before calling build(). origin is set as a side
 * effect, so config() must run before any segment URL is built from it. waitFor polls while
 * pumping the main looper; get and readAll return whole bodies.
 */
package com.alravo;

import com.alravo.core.p2p.P2pConfig;
import com.alravo.core.tracking.TrackerClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import dev.p2p.P2pServers;

import static org.junit.Assert.assertTrue;

/** What the SDK tests share: the stub servers, an engine config pointing at them, waiting. */
public final class P2pTests {
    public static String origin;

    public static P2pConfig.Builder config() throws Exception {
        // The properties are read only after start() returns.
        P2pServers.start();
        origin = System.getProperty("p2p.origin.url");
        TrackerClient.STATE.INSTANCE.setAppContext(RuntimeEnvironment.getApplication());
        // The 10000 ms download timeout applies to every test config unless a caller overrides it.
        return new P2pConfig.Builder(RuntimeEnvironment.getApplication())
                .announce(System.getProperty("p2p.tracker.url"))
                .wsSignalerAddr(System.getProperty("p2p.signal.url"))
                .geoIpUrl(System.getProperty("p2p.geoip.url"))
                .downloadTimeout(10000);
    }

    /** Runs the main looper until the condition holds, failing after 60 s (peers connect slowly on a loaded machine). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each wait, so a condition that never holds fails with
            // the description instead of hanging.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Callbacks posted to the main thread run only when the looper is idled here; without
            // it, conditions that depend on them never become true. The short sleep gives
            // background threads time to progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    public static byte[] get(String url) throws IOException {
        // A status of 400 or higher makes getInputStream throw an IOException. The connection is
        // disconnected after try-with-resources has closed the stream.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        } finally {
            c.disconnect();
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        // readAll closes the stream it is given, even if reading fails.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }
}
