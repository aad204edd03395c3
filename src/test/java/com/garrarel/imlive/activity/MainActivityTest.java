/*
 * Starts MainActivity with a channel id in the search-suggestion extra and walks the login path.
 * The test server refuses the login, leaving a non-empty hint and the screen open. A
 * network-available callback retries, showing the loading hint with dataLoading set until the
 * answer comes. onAccountLoaded then starts TvLiveActivity with the same channel id and finishes.
 */
package com.garrarel.imlive.activity;

import android.app.SearchManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.box.imtv.bean.Account;
import com.garrarel.imlive.tw.R;

import dev.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    @Test
    public void loginIsRefusedAndALoadedAccountOpensLiveTv() throws Exception {
        // The id given here must reach TvLiveActivity unchanged once an account loads.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, 202);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // The hint leaving the loading text marks that the login answer arrived.
        waitFor("the login answer", () -> !activity.data_load_hint.getText().toString().equals(activity.getString(R.string.loading)));
        assertFalse(activity.accountLoaded);
        assertTrue(activity.data_load_hint.getText().length() > 0);
        assertFalse(activity.isFinishing());

        // the network coming back asks once more, and only once while that answer is awaited
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.onNetworkAvailable(wifi);
        assertEquals(activity.getString(R.string.loading), activity.data_load_hint.getText().toString());
        assertTrue(activity.dataLoading);
        waitFor("the second answer", () -> !activity.dataLoading);
        assertFalse(activity.accountLoaded);

        // behind the licence check: an account as the login would load it
        activity.onAccountLoaded(new Account());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TvLiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(202, next.getIntExtra(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, -1));
        assertTrue(activity.isFinishing());
    }
}
