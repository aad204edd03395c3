package lib.app.core.config;

/**
 * The features this build of the app offers.
 */
public class AppConfig {

    public boolean supportsLanguageSetting() {
        return true;
    }

    public boolean supportsSpeechLanguage() {
        return true;
    }
}
