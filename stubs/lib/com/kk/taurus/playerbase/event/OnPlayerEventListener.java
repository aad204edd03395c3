/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): receives the
 * player's events.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
