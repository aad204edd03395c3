/*
 * Replacement of PlayerBase (com.kk.taurus.playerbase, not served by any registry): objects the
 * app hands to the player library, how a definition change is announced, and the language code
 * of a subtitle source.
 */
package com.kk.taurus.playerbase.utils;

import android.text.TextUtils;

import com.kk.taurus.playerbase.entity.TimedTextSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

import java.util.HashMap;
import java.util.Locale;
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

    /**
     * The language code of a subtitle source's language tag ("en", "zh-TW", "zh_Hans"...): Chinese
     * gives Locale.SIMPLIFIED_CHINESE's or Locale.TRADITIONAL_CHINESE's form (zh_CN / zh_TW, by
     * script or region), any other language its ISO 639 code; "" when there is none.
     */
    public static String getLanguageCode(TimedTextSource source) {
        String language = source.getLanguage();
        if (TextUtils.isEmpty(language)) return "";
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        if (!"zh".equals(locale.getLanguage())) return locale.getLanguage();
        String country = locale.getCountry();
        boolean traditional = "Hant".equals(locale.getScript())
                || "TW".equals(country) || "HK".equals(country) || "MO".equals(country);
        return (traditional ? Locale.TRADITIONAL_CHINESE : Locale.SIMPLIFIED_CHINESE).toString();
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
