/*
 * Handles the server's reply to an unbind request sent from the account screen. With a zero code
 * it resets the scan start time, stops the unbind timer and clears the global user id and user
 * info. It then opens the TV login screen in a fresh task and finishes the account activity. Any
 * other code only shows the server message, and only when one is present.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.ui.AccountActivity;
import com.box.imtv.ui.TVLoginActivity;

import app.net.ApiCallback;
import app.ui.util.AppUtils;
import app.ui.util.UnbindManager;
import com.lzy.okgo.model.Response;

public class AccountLogoutCallback extends ApiCallback<Header> {

    public final AccountActivity activity;

    public AccountLogoutCallback(AccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Response<Header> response) {
        super.onError(response);
    }

    @Override
    public void onSuccess(Response<Header> response) {
        Header unbindResult = response.body;
        // Code 0 is the only success case; a non-zero code with an empty message gives no visible
        // feedback.
        if (unbindResult.code == 0) {
            AppUtils.setScanStartTime(-1);

            UnbindManager.getInstance().stopTimer();
            App.userId = 0L;
            App.instance.userInfo = null;

            Intent intent = new Intent(activity, TVLoginActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the current task, so
            // Back from the login screen cannot return to the account screens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("device_account_exit", true);
            intent.putExtra("auto_login", false);
            activity.startActivity(intent);

            activity.finish();
        } else if (!TextUtils.isEmpty(unbindResult.msg)) {
            Toast.makeText(activity, response.body.msg, Toast.LENGTH_SHORT).show();
        }
    }

}
