/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): objects the
 * app hands to the player library, and how a definition change is announced.
 */
package com.kk.taurus.playerbase.utils;

import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import java.util.HashMap;
import java.util.Map;

public class PlayerUtils {
    private static final Map<String, Object> objects = new HashMap<>();
    public static ChangeDefinitionConfig changeDefinitionConfig;
    public static ChangeDefinitionConfig changeAudioTrackConfig;

    public static void putObject(String key, Object value) {
        objects.put(key, value);
    }

    public static Object getObject(String key) {
        return objects.get(key);
    }

    public static class ChangeDefinitionConfig {
        /** Milliseconds to wait before the switch. */
        public final int delay;
        public final Object extra;
        public final OnPlayerEventListener listener;

        public ChangeDefinitionConfig(int delay, Object extra, OnPlayerEventListener listener) {
            this.delay = delay;
            this.extra = extra;
            this.listener = listener;
        }
    }
}
