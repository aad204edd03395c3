package lib.app.core;

import android.app.Activity;
import android.os.Bundle;

import com.box.imtv.App;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

/**
 * Hands the player events of a definition change on to the activity on top, when it listens to
 * player events.
 */
public class ProxyCallback implements OnPlayerEventListener {

    private final App app;

    public ProxyCallback(App app) {
        this.app = app;
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // With no activity on top, or one that does not listen, the event is dropped, since null
        // fails instanceof.
        Activity top = app.getTopActivity();
        if (top instanceof OnPlayerEventListener) {
            ((OnPlayerEventListener) top).onPlayerEvent(eventCode, bundle);
        }
    }
}
