/*
 * The host's start, run through StartApp (surefire does not pick it up: the name does not end in
 * Test): starts App and the named activity in Robolectric, runs the main looper for a while,
 * prints the texts on screen and saves a PNG screenshot.
 */
package dev;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.box.imtv.App;
import app.crash.CrashReporter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-television-mdpi")
public class AppLauncher {

    /** The servers run in Robolectric's sandbox, where the app reaches their classes, and before App starts. */
    @BeforeClass
    public static void startServers() throws Exception {
        StubServers.start();
    }

    @Test
    public void start() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        StubServers.rewriteHosts();
        // A TV box driven by a remote: television UI mode, not in touch mode.
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // Robolectric starts a manifest's providers only when asked; Picasso reads its context from its own.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        System.out.println("App started: " + app.getClass().getName() + ", decoder plans "
                + com.kk.taurus.playerbase.config.PlayerConfig.decoderPlans.keySet()
                + ", log config: " + CrashReporter.reporter.getSummary());
        String name = System.getProperty("launch.activity", "");
        if (!name.isEmpty()) {
            // A screen behind the login starts behind it: the session the login would keep.
            App.loginToken = "stub-session";
            App.userName = ApiServer.catchupUser();
            App.password = ApiServer.catchupPassword();
        } else {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
            name = launchers.isEmpty() ? "" : launchers.get(0).activityInfo.name;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("No activity " + name + " in this build: only App was started.");
            return;
        }
        try (ActivityController<? extends Activity> c = Robolectric.buildActivity(type).setup()) {
            long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 5) * 1000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            ShadowLooper.idleMainLooper();
            Activity activity = c.get();
            System.out.println("Started " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
            View root = activity.getWindow().getDecorView().getRootView();
            System.out.println("Texts on screen:");
            printTexts(root);
            // A dialog's window is not under the activity's root view, so its texts come from the
            // dialog's own decor view.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog:");
                printTexts(dialog.getWindow().getDecorView());
            }
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null) System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            // Only the activity's own window is drawn, so a showing dialog or toast, which sits in
            // a window of its own, is missing from the PNG, unlike a screenshot taken on a device,
            // which holds every window on screen. A view not yet laid out still gets a 1 by 1
            // bitmap, since createBitmap refuses a zero width or height.
            Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bmp));
            File out = new File(System.getProperty("screenshot", "target/screenshots/start-app.png"));
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        }
    }

    private static void printTexts(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) printTexts(g.getChildAt(i));
        }
    }
}
