/*
 * The P2P stub servers (tracker, WebSocket signaling, GeoIP, media origin) on free loopback
 * ports, and the system properties that point the SDK at them.
 */
package dev.p2p;

public final class P2pServers {
    public static TrackerServer tracker;
    public static SignalServer signal;
    public static GeoIpServer geoIp;
    public static OriginServer origin;

    public static synchronized void start() throws Exception {
        if (tracker != null) return;
        tracker = new TrackerServer();
        signal = new SignalServer();
        geoIp = new GeoIpServer();
        origin = new OriginServer();
        System.setProperty("p2p.tracker.url", "http://127.0.0.1:" + tracker.getListeningPort());
        System.setProperty("p2p.signal.url", "ws://127.0.0.1:" + signal.port() + "/");
        System.setProperty("p2p.geoip.url", "http://127.0.0.1:" + geoIp.getListeningPort() + "/json");
        System.setProperty("p2p.origin.url", "http://127.0.0.1:" + origin.getListeningPort());
        // peers reach each other on this machine only
        System.setProperty("libdc.loopback", "true");
    }
}
