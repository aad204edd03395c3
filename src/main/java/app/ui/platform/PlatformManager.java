package app.ui.platform;

import android.content.pm.PackageManager;

import com.box.imtv.App;

/**
 * The kind of device the app runs on, told by the system's features.
 */
public class PlatformManager {

    /**
     * Built on the first getInstance call and kept for the life of the process.
     */
    private static PlatformManager instance;

    public final Platform platform;

    private PlatformManager() {
        PackageManager pm = App.instance.getPackageManager();
        // The platform is decided once, so a feature change later is not seen. App.instance must
        // exist before the first call.
        platform = pm.hasSystemFeature("com.google.android.tv") ? new GoogleTvPlatform() : new Platform();
    }

    public static synchronized PlatformManager getInstance() {
        if (instance == null) instance = new PlatformManager();
        return instance;
    }

    public static class Platform {
        /** A pointer the remote moves, as on devices without a D-pad. */
        public boolean hasVirtualMouse() {
            return false;
        }
    }
}
