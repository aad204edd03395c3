package app.config;

import lib.app.core.config.AppConfig;

/**
 * Holds the app's configuration and the P2P client made at start.
 */
public class AppConfigHolder {

    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    public final AppConfig config = new AppConfig();
    public Object p2pClient;

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }
}
