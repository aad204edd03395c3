package shared.player.base.listener;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.box.imtv.App;

/**
 * Turns the activity to the landscape side the device is held in, and keeps that side in
 * App.orientation for the next screens.
 */
public class PlayerEventListener extends OrientationEventListener {

    public final Activity activity;

    public PlayerEventListener(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int requested;
        // The ranges are open: 46 to 134 degrees gives reverse landscape, and 226 to 314 gives
        // landscape. Near-portrait readings, the exact bounds and ORIENTATION_UNKNOWN (-1) change
        // nothing.
        if (orientation > 45 && orientation < 135) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 225 && orientation < 315) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // Only a change of side is applied, so steady readings do not call setRequestedOrientation
        // again.
        if (App.instance.orientation != requested) {
            App.instance.orientation = requested;
            activity.setRequestedOrientation(requested);
        }
    }
}
