/*
 * Replacement of lib_zxing's ZApplication (com.uuzuche.lib_zxing, not served by any registry):
 * the application base class the QR library expects; it keeps the screen's density for the
 * scanner's views.
 */
package com.uuzuche.lib_zxing;

import android.app.Application;

public class ZApplication extends Application {
    public static float density;

    @Override
    public void onCreate() {
        super.onCreate();
        density = getResources().getDisplayMetrics().density;
    }
}
