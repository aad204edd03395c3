/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): hands out the
 * Bundle an event carries. Each call gives a new Bundle, as receivers may keep the ones they get.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public final class BundlePool {
    private BundlePool() {
    }

    public static Bundle obtain() {
        // New each call; PlayerBase's pool reuses bundles.
        return new Bundle();
    }
}
