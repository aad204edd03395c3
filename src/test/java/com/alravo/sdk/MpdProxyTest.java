/*
 * Robolectric tests of MpdProxy against a local origin server. Each test initialises a proxy, has
 * it rewrite an origin manifest URL into a loopback URL, and fetches through that URL. The checks
 * cover byte-for-byte equal manifest and segment data, segments numbered from zero being mapped
 * once each, and an origin 404 reaching the caller with no tracker created.
 */
package com.alravo.sdk;

import android.app.Application;

import com.alravo.P2pTests;
import com.alravo.core.abs.mpd.manifest.DashManifest;
import com.alravo.core.dash.DashScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import dev.p2p.OriginServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MpdProxyTest {

    @Test
    public void proxyServesTheManifestAndLoadsSegmentsOverHttp() throws Exception {
        MpdProxy proxy = MpdProxy.Companion.init("test-token", P2pTests.config().build());
        String local = proxy.parseStreamUrl(P2pTests.origin + "/dash/manifest.mpd", "dash-test");
        assertTrue(local, local.startsWith("http://127.0.0.1:"));

        assertArrayEquals(OriginServer.read("/dash/manifest.mpd"), P2pTests.get(local));
        // Waits until the proxy reports a connection before the segment request and the scheduler
        // check below.
        P2pTests.waitFor("the tracker and signaling", proxy::isConnected);

        // Swapping the manifest file name for a relative segment path keeps the proxy's host and
        // port in the URL.
        String segment = local.replace("manifest.mpd", "video/seg-2.m4s");
        assertArrayEquals(OriginServer.read("/dash/video/seg-2.m4s"), P2pTests.get(segment));
        // no peer had it: the scheduler loaded it over HTTP
        assertTrue(proxy.getTracker().getScheduler().getHttpDownloadedKb().get() > 0);
    }

    @Test
    public void segmentsNumberedFromZeroAreMappedOnceEach() throws Exception {
        MpdProxy proxy = MpdProxy.Companion.init("test-token", P2pTests.config().build());
        String local = proxy.parseStreamUrl(P2pTests.origin + "/dash/start0.mpd", "start0");
        P2pTests.get(local);
        // Fetching the manifest is what triggers its parsing, and the level map fills later, so
        // the test polls until the tracker exists and the map has an entry.
        P2pTests.waitFor("the segment map", () -> proxy.getTracker() != null
                && !((DashScheduler) proxy.getTracker().getScheduler()).getLevelMap().isEmpty());
        // 6 s in 2 s segments from number 0: seg-0 to seg-2
        List<DashManifest.SegmentEntry> level = ((DashScheduler) proxy.getTracker().getScheduler()).getLevelMap().get(0);
        // Traced: 6 s split into 2 s segments gives 3 entries numbered 0, 1 and 2, so index 2 must
        // be seg-2; a wrong start number would change the count or this URL.
        assertEquals(3, level.size());
        assertTrue(level.get(2).getUrl(), level.get(2).getUrl().endsWith("/dash/video/seg-2.m4s"));
    }

    @Test
    public void aFailedManifestRequestReachesThePlayerWithItsStatus() throws Exception {
        MpdProxy proxy = MpdProxy.Companion.init("test-token", P2pTests.config().build());
        String local = proxy.parseStreamUrl(P2pTests.origin + "/dash/missing.mpd", "missing");
        HttpURLConnection c = (HttpURLConnection) new URL(local).openConnection();
        // The proxy is expected to pass the origin's 404 through to the caller.
        assertEquals(404, c.getResponseCode());
        c.disconnect();
        // no manifest, no channel joined
        assertNull(proxy.getTracker());
    }
}
