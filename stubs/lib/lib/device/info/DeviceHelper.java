/*
 * Replacement of the device-info library (lib.device.info, not served by any registry): the
 * context it reads and the device facts it gathers.
 */
package lib.device.info;

import android.content.Context;

import com.zy.devicelibrary.broadcast.BatteryBroadcastReceiver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceHelper {
    public static Context context;
    public static BatteryBroadcastReceiver batteryReceiver;
    public static final Map<String, String> info = new ConcurrentHashMap<>();

    public static Context getContext() {
        return context;
    }
}
