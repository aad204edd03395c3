package lib.app.core.control;

import com.box.imtv.App;

/**
 * Where the app's controls reach the application.
 */
public class ControlManager {
    /**
     * This is null until assigned, and nothing in this class sets it.
     */
    public static App app;
}
