package lib.app.core.config;

/**
 * The features this build of the app offers.
 */
public class AppConfig extends FeedbackConfig {

    /**
     * Every feature answers true here. A subclass such as SpecialAppConfig can override each one.
     */
    public boolean supportsLanguageSetting() {
        return true;
    }

    public boolean supportsSpeechLanguage() {
        return true;
    }

    /** The configuration is built into the app, so it is ready at once. */
    public boolean isReady() {
        return true;
    }

    /** Whether screens refresh their scrolling notices and clean the cache as they close. */
    public boolean shouldRefresh() {
        return true;
    }

    public boolean isSubtitleEnabled() {
        return true;
    }

    public boolean supportsSubtitles() {
        return true;
    }
}
