/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): receives the
 * events a cover sends (requests to the screen and to the other covers).
 */
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

public interface OnReceiverEventListener {
    void onReceiverEvent(int eventCode, Bundle bundle);
}
