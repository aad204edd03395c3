/*
 * Processes the unbind reply for the device binding screen and keeps its unbind button in step
 * with the result. A zero code shows the QR code frame, resets the scan start time, stops the
 * unbind timer, clears the global user, and sets the button with false and the unbound text. An
 * error or a non-zero code sets the button back with true and the unbind label, and a non-zero
 * code also shows a toast when the server sent a message.
 */
package app.ui.callbacks;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.ui.BindingDeviceActivity;
import com.garrarel.imlive.tw.R;

import app.net.ApiCallback;
import app.ui.util.AppUtils;
import app.ui.util.UnbindManager;
import com.lzy.okgo.model.Response;

public class BindingUnbindCallback extends ApiCallback<Header> {

    public final BindingDeviceActivity activity;

    public BindingUnbindCallback(BindingDeviceActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onError(Response<Header> response) {
        super.onError(response);
        // Undoes the unbinding state set by BindingUnbindClickListener so the user can try again.
        activity.updateUnbindButton(true, R.string.unbind);
    }

    @Override
    public void onSuccess(Response<Header> response) {
        if (response.body.code == 0) {
            activity.mFlQrcode.setVisibility(View.VISIBLE);
            AppUtils.setScanStartTime(-1);

            UnbindManager.getInstance().stopTimer();
            App.userId = 0L;
            App.instance.userInfo = null;
            activity.updateUnbindButton(false, R.string.unbound);
        } else {
            activity.updateUnbindButton(true, R.string.unbind);
            if (!TextUtils.isEmpty(response.body.msg)) {
                Toast.makeText(activity, response.body.msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

}
