/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the decoder
 * contract a decoder plan's class fulfils.
 */
package com.kk.taurus.playerbase.player;

import android.os.Bundle;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

public abstract class BaseInternalPlayer {
    private OnPlayerEventListener onPlayerEventListener;

    public final void setOnPlayerEventListener(OnPlayerEventListener listener) {
        onPlayerEventListener = listener;
    }

    protected final void submitPlayerEvent(int eventCode, Bundle bundle) {
        if (onPlayerEventListener != null) onPlayerEventListener.onPlayerEvent(eventCode, bundle);
    }
}
