/*
 * The host's start (Android itself is not run here: Robolectric hosts the app): a plain main()
 * that starts the app and one activity, with the stub servers, in Robolectric through
 * AppLauncher. Argument: the activity's class name (default: the manifest's launcher activity).
 */
package dev;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public final class StartApp {
    public static void main(String[] args) throws Exception {
        System.setProperty("launch.activity", args.length > 0 ? args[0] : "");
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println(result.wasSuccessful() ? "app started OK" : "app failed to start");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
