/*
 * Replacement of the device-info library (lib.device.info, not served by any registry): gathers
 * the device's build and display facts off the main thread.
 */
package lib.device.info.task;

import android.os.Build;
import android.util.DisplayMetrics;

import lib.device.info.DeviceHelper;

public class DeviceInitTask implements Runnable {
    @Override
    public void run() {
        DisplayMetrics metrics = DeviceHelper.getContext().getResources().getDisplayMetrics();
        DeviceHelper.info.put("brand", Build.BRAND);
        DeviceHelper.info.put("model", Build.MODEL);
        DeviceHelper.info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        DeviceHelper.info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
    }
}
