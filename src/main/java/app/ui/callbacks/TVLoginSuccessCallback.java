/*
 * Handles an unbind reply on the login screen. With code 0 it resets the scan start time, stops
 * the unbind timer and clears the global user id and info, then asks the activity to fetch account
 * data from the login URL. Other codes show the server message if present.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.widget.Toast;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.ui.TVLoginActivity;

import app.net.ApiCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;
import app.ui.util.UnbindManager;
import com.lzy.okgo.model.Response;

public class TVLoginSuccessCallback extends ApiCallback<Header> {

    public final TVLoginActivity activity;

    public TVLoginSuccessCallback(TVLoginActivity activity) {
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
        if (unbindResult.code == 0) {
            AppUtils.setScanStartTime(-1);

            UnbindManager.getInstance().stopTimer();
            App.userId = 0L;
            App.instance.userInfo = null;
            // Runs only after the previous session is cleared, so the fetch starts with no user
            // set.
            activity.fetchAccount(ApiUrls.getLoginUrl(), true);
        } else if (!TextUtils.isEmpty(unbindResult.msg)) {
            Toast.makeText(activity, response.body.msg, Toast.LENGTH_SHORT).show();
        }
    }

}
