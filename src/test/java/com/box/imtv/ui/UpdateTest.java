/*
 * Tests the update flow of FeedbackActivity: checkUpdate reads the update JSON served by
 * ApiServer, offers an UpdateDialog, downloads the APK to the cache directory, checks its MD5 and
 * starts an install intent. Each test edits that shared JSON, so setUp keeps a deep copy and
 * tearDown writes its keys back. setUp also deletes the cached APK so each test begins with a
 * download. Install intents are read from the activity's shadow, with peek used while waiting so
 * the intent is still there to be taken and checked.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.widget.TextView;

import com.box.imtv.dialog.UpdateDialog;
import com.garrarel.imlive.tw.R;
import com.google.gson.JsonObject;

import dev.ApiServer;
import dev.AppTestBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UpdateTest extends AppTestBase {
    private JsonObject saved;
    private FeedbackActivity activity;

    @Before
    public void open() {
        // Deep copy, because the tests change the very object that update() returns.
        saved = ApiServer.update().deepCopy();
        activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        new File(activity.getCacheDir(), "com.garrarel.imlive.tw.apk").delete();
    }

    @After
    public void restore() {
        for (String key : saved.keySet()) ApiServer.update().add(key, saved.get(key));
    }

    private Intent installIntent() {
        // Takes and removes the next started intent; null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private UpdateDialog offered() throws InterruptedException {
        activity.checkUpdate(false);
        // Both the type and isShowing are checked, so an older or dismissed dialog does not end
        // the wait.
        waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof UpdateDialog && ShadowDialog.getLatestDialog().isShowing());
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        UpdateDialog dialog = offered();
        assertEquals(ApiServer.update().get("app_content").getAsString(), ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        dialog.findViewById(R.id.update).performClick();
        waitFor("the install", () -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null;
        });
        Intent install = installIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // An install is an ACTION_VIEW carrying the package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the file now cached has the right MD5, so the next update installs it without a download
        UpdateDialog again = offered();
        // No wait here: with the verified file already cached, the click starts the install at
        // once.
        again.findViewById(R.id.update).performClick();
        assertEquals(Intent.ACTION_VIEW, installIntent().getAction());
    }

    @Test
    public void wrongMd5DeletesTheDownload() throws Exception {
        // The advertised checksum is overridden; the test then expects the MD5 message, no install
        // and the cached file removed.
        ApiServer.update().addProperty("app_md5", "00000000000000000000000000000000");
        UpdateDialog dialog = offered();
        dialog.findViewById(R.id.update).performClick();
        waitFor("the MD5 message", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("MD5 incorrect"));
        assertNull(installIntent());
        assertFalse(new File(activity.getCacheDir(), "com.garrarel.imlive.tw.apk").exists());
    }

    @Test
    public void forcedUpdateDownloadsWithoutAskingAndCurrentVersionSaysLatest() throws Exception {
        // A forced update skips the dialog, so the only wait is for the install intent.
        ApiServer.update().addProperty("app_force_update", 1);
        activity.checkUpdate(false);
        waitFor("the install", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_VIEW, installIntent().getAction());

        ApiServer.update().addProperty("version_code", 9);
        ShadowToast.reset();
        // With version_code set to 9, this check answers with the latest-version toast and starts
        // nothing.
        activity.checkUpdate(true);
        waitFor("the latest-version message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        assertTrue(installIntent() == null);
    }
}
