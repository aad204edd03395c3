/*
 * Replacement of the device-info library (com.zy.devicelibrary, not served by any registry):
 * keeps the battery level and charging state the system broadcasts.
 */
package com.zy.devicelibrary.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class BatteryBroadcastReceiver extends BroadcastReceiver {
    public static int level = -1;
    public static int status = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    }
}
