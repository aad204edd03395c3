package com.box.imtv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.orhanobut.hawk.Hawk;

/** When the box has started, opens the launcher if the account settings' "Start on boot" is on. */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same key as the account screen's boot start toggle; off when never set.
        if (!Hawk.get("device_boot_start", false)) return;
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Needs a new task, because a receiver starts it outside any activity.
        context.startActivity(launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
