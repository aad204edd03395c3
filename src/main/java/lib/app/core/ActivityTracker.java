/*
 * Mirrors the running activities into the application's shared activityStack through the lifecycle
 * callbacks. Only creation and destruction change the stack; the other callbacks do nothing.
 */
package lib.app.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.box.imtv.App;

/**
 * Keeps {@link App#activityStack} in creation order: an activity is added when it is created and
 * removed when it is destroyed.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    private final App app;

    public ActivityTracker(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Each activity instance is added once here and removed again only by onActivityDestroyed,
        // so the stack holds the instances not yet destroyed.
        app.activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        app.activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
