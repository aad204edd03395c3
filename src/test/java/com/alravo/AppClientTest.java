/*
 * Checks that the app config singleton holds the P2P SDK client, that this client is the same
 * object as the SDK's own singleton instance, and that no tracker exists before any stream is
 * played.
 */
package com.alravo;

import com.alravo.sdk.MpdProxy;

import org.junit.Test;

import app.config.AppConfigHolder;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class AppClientTest {

    @Test
    public void appConfigHoldsTheSdkClientWithoutConnecting() {
        MpdProxy client = AppConfigHolder.getInstance().p2pClient;
        assertNotNull(client);
        assertSame(client, MpdProxy.Companion.getInstance());
        // nothing is joined before a stream is played
        assertNull(client.getTracker());
    }
}
