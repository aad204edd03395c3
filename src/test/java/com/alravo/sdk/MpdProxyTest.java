package com.alravo.sdk;

import android.app.Application;

import com.alravo.P2pTests;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.HttpURLConnection;
import java.net.URL;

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
        P2pTests.waitFor("the tracker and signaling", proxy::isConnected);

        String segment = local.replace("manifest.mpd", "video/seg-2.m4s");
        assertArrayEquals(OriginServer.read("/dash/video/seg-2.m4s"), P2pTests.get(segment));
        // no peer had it: the scheduler loaded it over HTTP
        assertTrue(proxy.getTracker().getScheduler().getHttpDownloadedKb().get() > 0);
    }

    @Test
    public void aFailedManifestRequestReachesThePlayerWithItsStatus() throws Exception {
        MpdProxy proxy = MpdProxy.Companion.init("test-token", P2pTests.config().build());
        String local = proxy.parseStreamUrl(P2pTests.origin + "/dash/missing.mpd", "missing");
        HttpURLConnection c = (HttpURLConnection) new URL(local).openConnection();
        assertEquals(404, c.getResponseCode());
        c.disconnect();
        // no manifest, no channel joined
        assertNull(proxy.getTracker());
    }
}
