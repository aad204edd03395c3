/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): receives the
 * player's errors. Bundle: EventKey.STRING_DATA the message, EventKey.INT_DATA the decoder's own code.
 */
package com.kk.taurus.playerbase.event;

import android.os.Bundle;

public interface OnErrorEventListener {
    int ERROR_EVENT_DATA_PROVIDER_ERROR = -88000;
    int ERROR_EVENT_COMMON = -88011;
    /** The source could not be read (network, file). */
    int ERROR_EVENT_IO = -88012;

    void onErrorEvent(int eventCode, Bundle bundle);
}
