/*
 * Constructor accepts a view and margin parameters but stores neither.
 */
package app.ui.util;

import android.view.View;
import android.view.ViewGroup;

public class MarginLayout {

    public MarginLayout(View view, ViewGroup.MarginLayoutParams marginLayoutParams) {
    }

}
