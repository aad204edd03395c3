package com.box.imtv.player;

import com.kk.taurus.playerbase.player.BaseInternalPlayer;

/**
 * The decoder plan that plays through ExoPlayer.
 */
public class ExoMediaPlayer extends BaseInternalPlayer {
}
