/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): how the
 * video fills its view. The order is the one of the app's ratio menus (BaseVideoView's
 * getAspectRatio() returns the position).
 */
package com.kk.taurus.playerbase.render;

public enum AspectRatio {
    /** A 16:9 box fitted in the view. */
    AspectRatio_16_9,
    /** A 4:3 box fitted in the view. */
    AspectRatio_4_3,
    /** The video's ratio, covering the whole view (cropped). */
    AspectRatio_FILL_PARENT,
    /** Stretched to the view. */
    AspectRatio_MATCH_PARENT,
    /** The video's ratio, fitted in the view. */
    AspectRatio_FIT_PARENT,
    /** The video's own pixel size, centred. */
    AspectRatio_ORIGIN
}
