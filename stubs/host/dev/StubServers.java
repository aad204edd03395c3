/*
 * The stub servers of this machine, started once per JVM on free loopback ports, with the
 * settings that point the app at them.
 */
package dev;

public final class StubServers {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
    }
}
