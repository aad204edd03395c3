/*
 * Robolectric tests of the account settings screen, the login screen and the unbind flows, run
 * against a stub API server where each device id can be marked bound or not. Helpers set up a
 * bound device with an account, open AccountActivity, and click a grid row. The trial test moves
 * the stored scan start time and the main looper clock to cross the seven-day limit. After each
 * test the UnbindManager timer is stopped and its singleton dropped, so no timer carries into the
 * next test.
 */
package com.box.imtv.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.leanback.widget.VerticalGridView;

import com.box.imtv.App;
import com.box.imtv.bean.Account;
import com.box.imtv.bean.TVSetting;
import com.garrarel.imlive.activity.MainActivity;
import com.garrarel.imlive.tw.R;
import com.ixnolin.video.ui.LanguageSelectActivity;
import com.orhanobut.hawk.Hawk;

import app.dialog.ConfirmDialog;
import app.ui.util.AppUtils;
import app.ui.util.UnbindManager;
import dev.ApiServer;
import dev.AppTestBase;
import lib.app.sdk.SearchTextUtils;

import com.lzy.okgo.OkGo;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    @After
    public void stopTrial() {
        UnbindManager.getInstance().stopTimer();
        UnbindManager.instance = null;
    }

    /** A bound device with its account loaded, as the login and a binding would leave it. */
    private static void bind(String deviceId) {
        SearchTextUtils.deviceId = deviceId;
        ApiServer.setBound(deviceId, true);
        // 7 matches the user_id in the login answer the trial test supplies.
        App.userId = 7;
        App.instance.userInfo = new Account();
    }

    private static AccountActivity open() {
        return Robolectric.buildActivity(AccountActivity.class).setup().get();
    }

    private static Intent click(AccountActivity activity, int row) {
        VerticalGridView grid = activity.mGridView;
        // Selecting the row and idling lets the grid lay out and bind that position; a row never
        // shown could have no view holder to click.
        grid.setSelectedPosition(row);
        ShadowLooper.idleMainLooper();
        grid.findViewHolderForAdapterPosition(row).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // getNextStartedActivity consumes the intent, so later calls see only newer starts; null
        // means the row started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The login screen the unbind opened: without auto-login, it logs in when asked and shows the licence refusal. */
    private static void assertLoginOpened(AccountActivity activity) throws Exception {
        // The unbind ends after a server round trip, so the intent is peeked without consuming it
        // until one appears, then taken.
        waitFor("the login screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TVLoginActivity.class.getName(), intent.getComponent().getClassName());
        // The defaults are chosen so both checks pass only if the extras are present: auto_login
        // must be set to false and device_account_exit to true.
        assertFalse(intent.getBooleanExtra("auto_login", true));
        assertTrue(intent.getBooleanExtra("device_account_exit", false));
        assertTrue(activity.isFinishing());
        assertNull(App.instance.userInfo);
        // The unbind also resets the stored scan start time to -1 and clears the account.
        assertEquals(-1L, AppUtils.getScanStartTime());

        TVLoginActivity login = Robolectric.buildActivity(TVLoginActivity.class, intent).setup().get();
        // On a login screen opened by the unbind, the unbind button is hidden.
        assertEquals(android.view.View.GONE, login.mBtnUnbind.getVisibility());
        login.mBtnLogin.performClick();
        waitFor("the refusal", () -> login.mTvMessage.length() > 0);
        // The login is refused, so no account is loaded.
        assertFalse(login.accountLoaded);
    }

    @Test
    public void settingsRowsActByType() throws Exception {
        AccountActivity activity = open();
        // Row 0 toggles a boolean setting, stores it under a Hawk key and in the row's object, and
        // starts no activity.
        assertNull(click(activity, 0));
        assertTrue(Hawk.get("device_boot_start", false));
        assertEquals(Boolean.TRUE, ((TVSetting) activity.settingsAdapter.get(0)).getObject());

        Intent intent = click(activity, 1);
        assertEquals(LanguageSelectActivity.class.getName(), intent.getComponent().getClassName());
        // Rows 1 and 2 open the same language screen, with language types 0 and 1.
        assertEquals(0, intent.getIntExtra("language_type", -1));
        assertEquals(1, click(activity, 2).getIntExtra("language_type", -1));
        intent = click(activity, 3);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("feedback_type", -1));
        assertEquals(BindingDeviceActivity.class.getName(), click(activity, 6).getComponent().getClassName());

        // The first click on row 5 only asks for storage write permission, with request code 1.
        // After the permission is granted, the same row runs the update check.
        click(activity, 5);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowToast.reset();
        click(activity, 5);
        // The update check ends in either a toast or an UpdateDialog, and either one ends the
        // wait.
        waitFor("the update check's answer", () -> ShadowToast.getTextOfLatestToast() != null
                || ShadowDialog.getLatestDialog() instanceof com.box.imtv.dialog.UpdateDialog);
    }

    @Test
    public void bootStartsTheLauncherOnlyWithTheRowOn() {
        // A boot broadcast with row 0 off starts nothing. After the row is switched on, the
        // broadcast starts MainActivity with FLAG_ACTIVITY_NEW_TASK, which Android needs when an
        // activity is started from outside an activity.
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        click(open(), 0);
        RuntimeEnvironment.getApplication().sendBroadcast(boot);
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void confirmedMigrationUnbindsAndOpensLogin() throws Exception {
        bind("test-account");
        AccountActivity activity = open();
        // Row 4 only opens a ConfirmDialog; the unbind runs once its OK button is pressed.
        click(activity, 4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        dialog.findViewById(R.id.confirm_ok).performClick();
        assertLoginOpened(activity);
        assertFalse(ApiServer.isBound("test-account"));
    }

    @Test
    public void failedUnbindShowsTheServerMessage() throws Exception {
        bind("test-unbound");
        // The server now holds the device as unbound, so the unbind sent from row 7 is refused
        // with the server's message.
        ApiServer.setBound("test-unbound", false);
        AccountActivity activity = open();
        // Opening the screen for this device starts no trial timer.
        assertNull(UnbindManager.getInstance().timer);
        ShadowToast.reset();
        click(activity, 7);
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not bound"));
        // After a refused unbind the screen stays open and the account is kept.
        assertFalse(activity.isFinishing());
        assertNotNull(App.instance.userInfo);
    }

    @Test
    public void trialStartsWithTheFirstAccountAnswerAndUnbindsWhenItsSevenDaysRunOut() throws Exception {
        bind("test-trial");
        // The login's answer for a bound user, given by this test: the stub login refuses, as the licence check does.
        OkHttpClient refusing = answer("/NewLogin", "{\"code\":0,\"msg\":\"ok\",\"data\":{\"token\":\"t\",\"user_id\":7}}");
        TVLoginActivity login = Robolectric.buildActivity(TVLoginActivity.class).setup().get();
        waitFor("the account", () -> login.accountLoaded);
        // The first account answer sets the scan start to the current time, checked to within a
        // minute.
        assertTrue(Math.abs(AppUtils.getScanStartTime() - System.currentTimeMillis()) < 60000L);

        // 7 days less a minute later, a new answer keeps the start
        long start = System.currentTimeMillis() - 7 * 24 * 3600 * 1000L + 60000L;
        AppUtils.setScanStartTime(start);
        // A later account answer leaves an existing start unchanged.
        TVLoginActivity again = Robolectric.buildActivity(TVLoginActivity.class).setup().get();
        waitFor("the account again", () -> again.accountLoaded);
        assertEquals(start, AppUtils.getScanStartTime());
        OkGo.getInstance().okHttpClient = refusing;
        shadowOf(again).clearNextStartedActivities();
        AccountActivity activity = open();
        // 30 s of looper time is still under the minute left, so nothing happens. A further 31 s
        // makes 61 s in total, which passes the limit, so the trial unbinds and opens the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertTrue(ApiServer.isBound("test-trial"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertLoginOpened(activity);
        assertFalse(ApiServer.isBound("test-trial"));
    }

    @Test
    public void loginScreenLogsInAtOnceAndUnbindsThenLogsInAgain() throws Exception {
        bind("test-login");
        // Opening the login screen tries to log in at once and the stub refuses. The unbind click
        // then unbinds the device and tries again.
        TVLoginActivity login = Robolectric.buildActivity(TVLoginActivity.class).setup().get();
        waitFor("the refusal", () -> login.mTvMessage.length() > 0);
        // Clearing the message lets the next wait see only text written after the unbind.
        login.mTvMessage.setText("");
        login.mBtnUnbind.performClick();
        waitFor("the refusal after the unbind", () -> login.mTvMessage.length() > 0);
        assertFalse(ApiServer.isBound("test-login"));
        assertNull(App.instance.userInfo);
        assertEquals(0L, App.userId);
    }
}
