/*
 * Hands back every payload it receives unchanged, so none of the offered content is reported as
 * taken. A single shared instance serves every caller.
 */
package app.ui;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.OnReceiveContentViewBehavior;

public final class IdentityContentReceiver implements OnReceiveContentViewBehavior {
    public static final IdentityContentReceiver INSTANCE = new IdentityContentReceiver();

    @Override
    public ContentInfoCompat onReceiveContent(
            ContentInfoCompat payload) {
        // Simple identity function.
        return payload;
    }
}
