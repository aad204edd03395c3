package lib.app.core.config;

/**
 * The behaviour this build of the app chooses for its screens.
 */
public class AppSettings {

    /** Screens show the language chosen in the app's settings (ContextHelper). */
    public boolean hasCustomLocale() {
        return true;
    }

    /** Same as hasCustomLocale, under the name the history screen uses. */
    public boolean useAppLocale() {
        // This delegates rather than repeating true, so overriding hasCustomLocale changes both
        // answers.
        return hasCustomLocale();
    }

    /** The app's cache is cleaned while the history screen is left (CacheCleaner). */
    public boolean isCacheCleanEnabled() {
        return true;
    }

    /** Subtitles are drawn by the app's own SRT view (SubtitleCover). */
    public boolean isSrtEnabled() {
        return true;
    }

    /** The search key opens the search screen. */
    public boolean isSearchEnabled() {
        return true;
    }
}
