package app.crash.util;

/**
 * Process-wide switches of the crash framework.
 */
public class Global {
    /**
     * Plain statics, not volatile: a write on one thread may not be seen at once on another.
     */
    public static boolean debug;
    public static boolean enabled;
}
