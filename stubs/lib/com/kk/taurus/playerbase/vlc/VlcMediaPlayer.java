/*
 * Stand-in for PlayerBase's VLC decoder (libVLC is a native video decoder and renderer, not
 * served): a decoder plan that plays nothing.
 */
package com.kk.taurus.playerbase.vlc;

import com.kk.taurus.playerbase.player.BaseInternalPlayer;

public class VlcMediaPlayer extends BaseInternalPlayer {
}
