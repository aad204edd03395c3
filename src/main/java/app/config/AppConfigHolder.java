package app.config;

import com.alravo.core.p2p.P2pConfig;
import com.alravo.sdk.MpdProxy;
import com.box.imtv.App;

import app.common.core.config.AdMode;

import lib.app.core.config.AppConfig;
import lib.app.core.config.AppSettings;

/**
 * Holds the app's configuration and the P2P client made at start.
 */
public class AppConfigHolder {

    /**
     * The token every P2P client of this app is initialised with.
     */
    private static final String P2P_TOKEN = "imlive-tw";

    /**
     * Made when the class initialises, together with the P2P client below.
     */
    private static final AppConfigHolder INSTANCE = new AppConfigHolder();

    public final AppConfig config = new AppConfig();
    public final AppSettings settings = new AppSettings();
    public final Object mode = new AdMode();
    /**
     * Built during class initialisation, so App.instance must be set before first use. Not final,
     * so the client can be swapped.
     */
    public MpdProxy p2pClient = createP2pClient();

    public static AppConfigHolder getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK client; the system properties p2p.tracker.url, p2p.signal.url and p2p.geoip.url
     * replace the SDK's own server addresses. Nothing is contacted until a stream is played.
     */
    private static MpdProxy createP2pClient() {
        P2pConfig.Builder builder = new P2pConfig.Builder(App.instance);
        String tracker = System.getProperty("p2p.tracker.url");
        if (tracker != null) {
            builder.announce(tracker);
        }
        String signal = System.getProperty("p2p.signal.url");
        if (signal != null) {
            builder.wsSignalerAddr(signal);
        }
        String geoIp = System.getProperty("p2p.geoip.url");
        if (geoIp != null) {
            builder.geoIpUrl(geoIp);
        }
        // An unset property leaves that address at the builder's default.
        return MpdProxy.Companion.init(P2P_TOKEN, builder.build());
    }
}
