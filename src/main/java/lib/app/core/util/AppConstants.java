package lib.app.core.util;

/**
 * The key that signs API requests comes from the "app.request.key" setting (a system property),
 * which the API server reads too; unset, requests are signed with an empty key.
 */
public class AppConstants {
    /**
     * The property is read once, when the class loads. Setting it later has no effect.
     */
    public static final String requestKey = System.getProperty("app.request.key", "");
}
