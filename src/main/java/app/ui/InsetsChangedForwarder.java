/*
 * Adapts a platform controllable-insets listener to a compat listener. Each event is checked
 * against the platform controller held in the private impl object. Only matching events are
 * forwarded, with the compat controller in place of the platform one.
 */
package app.ui;

import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsControllerCompat;

public final class InsetsChangedForwarder implements WindowInsetsController.OnControllableInsetsChangedListener {

    /** A WindowInsetsControllerCompat.Impl30, which is private: its fields are read by reflection. */
    public final Object impl;

    public final WindowInsetsControllerCompat.OnControllableInsetsChangedListener listener;

    public InsetsChangedForwarder(Object impl,
                           WindowInsetsControllerCompat.OnControllableInsetsChangedListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onControllableInsetsChanged(
            WindowInsetsController controller, int typeMask) {
        // The comparison is by identity, so events from any other controller are dropped.
        if (field("mInsetsController") == controller) {
            listener.onControllableInsetsChanged((WindowInsetsControllerCompat) field("mCompatController"), typeMask);
        }
    }

    /**
     * Each call looks the field up again on impl's runtime class. A missing or inaccessible field
     * becomes an IllegalStateException.
     */
    private Object field(String name) {
        try {
            java.lang.reflect.Field field = impl.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(impl);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
