/*
 * Lifecycle observer that removes its menu provider from the menu host once the observed owner
 * reaches ON_DESTROY. Every other event leaves the host as it is.
 */
package app.ui;

import androidx.core.view.MenuHostHelper;
import androidx.core.view.MenuProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.Objects;

public final class MenuProviderRemover implements LifecycleEventObserver {

    public final MenuHostHelper menuHost;

    public final MenuProvider menuProvider;

    public MenuProviderRemover(MenuHostHelper menuHost, MenuProvider menuProvider) {
        this.menuHost = menuHost;
        this.menuProvider = menuProvider;
    }

    @Override
    public void onStateChanged(LifecycleOwner source,
                                    Lifecycle.Event event) {
        // This throws NullPointerException on every event, not only ON_DESTROY, when menuHost is
        // null.
        Objects.requireNonNull(menuHost);
        if (event == Lifecycle.Event.ON_DESTROY) {
            menuHost.removeMenuProvider(menuProvider);
        }
    }
}
