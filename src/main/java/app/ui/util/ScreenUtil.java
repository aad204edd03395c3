/*
 * Reads display sizes from the window manager and decides whether the device gets the large-screen
 * treatment. getRealDisplayMetrics fetches full metrics through reflection, while the other size
 * getters use the default display's reported width and height. isTablet runs a fixed chain of
 * checks, and the first decisive one returns.
 */
package app.ui.util;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.ui.platform.GoogleTvPlatform;
import app.ui.platform.PlatformManager;

import com.box.imtv.App;

import java.lang.reflect.Method;

public class ScreenUtil {
    /**
     * context must be an Activity or the cast throws; if the reflective getRealMetrics call fails,
     * the trace is printed and the metrics come back unfilled.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        try {
            Class.forName("android.view.Display")
                    .getMethod("getRealMetrics", DisplayMetrics.class)
                    .invoke(display, realDisplayMetrics);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return realDisplayMetrics;
    }

    public static int getRealHeight(Context context) {
        DisplayMetrics displayMetrics = getRealDisplayMetrics(context);
        return displayMetrics.heightPixels;
    }

    /**
     * Longer side, so the result does not depend on orientation; getMinScreenSize gives the
     * shorter one.
     */
    public static int getMaxScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return Math.max(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }

    public static int getMinScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return Math.min(wm.getDefaultDisplay().getWidth(), wm.getDefaultDisplay().getHeight());
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * A virtual-mouse platform is checked before GoogleTvPlatform, so it returns true even there;
     * TV UI mode also returns true.
     */
    public static boolean isTablet(Context context) {
        if (PlatformManager.getInstance().platform.hasVirtualMouse())
            return true;
        if (PlatformManager.getInstance().platform instanceof GoogleTvPlatform) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        int currentModeType = uiModeManager.getCurrentModeType();
        if (currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        String roBuildCharacteristics = "";

        try {
            // SystemProperties is reached by reflection; its static get takes a key and a default,
            // so the receiver is ignored and an absent property yields the empty default.
            Class systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", new Class[]{String.class, String.class});
            roBuildCharacteristics = (String) get.invoke(systemProperties, new Object[]{"ro.build.characteristics", ""});
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // errors are ignored, the property stays empty
        }
        AppUtils.logLong("ScreenUtil", "[Remy_Debug] isMobileByRoBuildCharacteristics: " + roBuildCharacteristics, false);
        boolean isHandheld = false;
        // These property values mark a phone or tablet build.
        if (TextUtils.equals(roBuildCharacteristics, "default") || TextUtils.equals(roBuildCharacteristics, "tablet") || TextUtils.equals(roBuildCharacteristics, "nosdcard")) {
            isHandheld = true;
        }
        // Handheld values return false before the size checks; an empty or any other value falls
        // through.
        if (isHandheld)
            return false;
        Configuration configuration = context.getResources().getConfiguration();
        // A smallest width of 720dp or more counts as large in either orientation; below that
        // App.isLargeScreen decides.
        if (configuration.smallestScreenWidthDp >= 720)
            return true;

        return App.isLargeScreen;
    }
}
