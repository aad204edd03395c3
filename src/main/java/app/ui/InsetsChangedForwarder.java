package app.ui;

import android.view.WindowInsetsController;

import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Bridges the platform insets callback to the compat listener for one Impl30 wrapper.
 */
public final class InsetsChangedForwarder implements WindowInsetsController.OnControllableInsetsChangedListener {

    public final WindowInsetsControllerCompat.Impl30 impl;

    public final WindowInsetsControllerCompat.OnControllableInsetsChangedListener listener;

    public InsetsChangedForwarder(WindowInsetsControllerCompat.Impl30 impl,
                           WindowInsetsControllerCompat.OnControllableInsetsChangedListener listener) {
        this.impl = impl;
        this.listener = listener;
    }

    @Override
    public void onControllableInsetsChanged(
            WindowInsetsController controller, int typeMask) {
        // Only events from this wrapper's own platform controller are forwarded. They are reported
        // against the compat controller, not the raw one.
        if (impl.mInsetsController == controller) {
            listener.onControllableInsetsChanged(impl.mCompatController, typeMask);
        }
    }
}
