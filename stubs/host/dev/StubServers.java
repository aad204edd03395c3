/*
 * The stub servers of this machine, started once per JVM on free loopback ports, with the
 * settings that point the app at them, and the rewrite that sends the app's requests for the
 * hosts the code names (*.example) to them.
 */
package dev;

import com.lzy.okgo.OkGo;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;

public final class StubServers {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) return;
        started = true;
        ApiServer.start();
        dev.p2p.P2pServers.start();
    }

    /**
     * Makes the app's HTTP client send every request for a *.example host to the host and port in
     * the setting app.stub.host; call it after App has started.
     */
    public static void rewriteHosts() {
        String[] stub = System.getProperty("app.stub.host", "127.0.0.1:1").split(":");
        Interceptor rewrite = chain -> {
            HttpUrl url = chain.request().url();
            if (!url.host().endsWith(".example")) return chain.proceed(chain.request());
            HttpUrl local = url.newBuilder().scheme("http").host(stub[0]).port(Integer.parseInt(stub[1])).build();
            return chain.proceed(chain.request().newBuilder().url(local).build());
        };
        OkGo okGo = OkGo.getInstance();
        okhttp3.OkHttpClient.Builder builder = okGo.okHttpClient.newBuilder();
        builder.interceptors().add(0, rewrite);
        okGo.okHttpClient = builder.build();
    }
}
