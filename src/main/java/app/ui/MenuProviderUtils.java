/*
 * Static hooks that take a menu provider and a menu and leave both untouched.
 */
package app.ui;

import android.view.Menu;

import androidx.core.view.MenuProvider;

public final class MenuProviderUtils {

    public static void prepareMenu(MenuProvider provider, Menu menu) {
    }

    public static void createMenu(MenuProvider provider, Menu menu) {
    }
}
