/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): the keys of
 * the values an event's Bundle carries.
 */
package com.kk.taurus.playerbase.event;

public final class EventKey {
    public static final String INT_DATA = "int_data";
    public static final String LONG_DATA = "long_data";
    public static final String STRING_DATA = "string_data";
    public static final String INT_ARG1 = "int_arg1";
    public static final String INT_ARG2 = "int_arg2";
    public static final String VIDEO_DATA = "video_data";
    public static final String AUDIO_DATA = "audio_data";
    public static final String SUBTITLE_DATA = "subtitle_data";

    private EventKey() {
    }
}
