package lib.app.core;

import com.box.imtv.App;

import app.ui.util.AppUtils;

/**
 * Told by the sign interceptor of every answer; keeps the time of the last one in
 * {@link App#lastUpdate}.
 */
public class InterceptorListener {

    private final App app;

    public InterceptorListener(App app) {
        this.app = app;
    }

    public void onResponse(String url, int code) {
        // The time is set for every answered request, whatever its status code, errors included.
        App.lastUpdate = System.currentTimeMillis();
        AppUtils.logLong("InterceptorListener", app.getPackageName() + " " + code + " " + url, false);
    }
}
