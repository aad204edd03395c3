/*
 * Runnable that asks the input method manager to show the soft keyboard for the view it was built
 * with.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class SoftInputShower implements Runnable {

    public final View view;

    public SoftInputShower(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 requests neither implicit nor forced showing, and the boolean result is ignored.
        imm.showSoftInput(view, 0);
    }
}
