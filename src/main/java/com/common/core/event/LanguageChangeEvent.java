package com.common.core.event;

import java.util.Locale;

/**
 * Posted when the user picks another app language.
 */
public class LanguageChangeEvent {
    /**
     * The locale just picked, for receivers to switch to.
     */
    public final Locale locale;

    public LanguageChangeEvent(Locale locale) {
        this.locale = locale;
    }
}
