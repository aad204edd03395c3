/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): what a cover
 * may ask the player it is bound to.
 */
package com.kk.taurus.playerbase.receiver;

public interface PlayerStateGetter {
    /** BaseInternalPlayer.STATE_*. */
    int getState();

    boolean isBuffering();
}
