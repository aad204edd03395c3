/*
 * Ends a device's seven-day trial: startTimer runs an UnbindCountDownTimer over the time left
 * since the saved scan start, and when it finishes unbindDevice calls the server. A successful
 * reply clears the start time, drops the login state and sends the user back to the login screen.
 */
package app.ui.util;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.ui.TVLoginActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.net.ApiCallback;

public class UnbindManager {
    public static volatile UnbindManager instance = null;
    public CountDownTimer timer = null;

    public static UnbindManager getInstance() {
        if (instance == null) {
            synchronized (UnbindManager.class) {
                instance = new UnbindManager();
            }
        }
        return instance;
    }

    /**
     * Can be negative once the trial is over; 24 hours after the start it returns 518400000, which
     * is six days.
     */
    public static long getRemainingTrialMillis() {
        long endTime = AppUtils.getScanStartTime() + 604800000L;   // 604800000L: 7天
        return endTime - System.currentTimeMillis();
    }

    public static void unbindDevice() {
        // Cancels any unbind request still pending under the same tag, so only the newest request
        // gets an answer.
        OkGo.OkGoHolder.INSTANCE.cancelTag("unbind");
        String url = ApiUrls.baseUrl + "/unbind";
        GetRequest<Header> request = (GetRequest<Header>) new GetRequest<Header>(url)
                .tag("unbind");
        request.execute(new ApiCallback<Header>() {
            @Override
            public void onError(Response<Header> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<Header> response) {
                if (response.body.code == 0) {
                    // Storing -1 makes startTimer return at once until a new start time is saved.
                    AppUtils.setScanStartTime(-1);
                    App.loginTime = 0;
                    App.instance.userInfo = null;
                    Intent i = new Intent(App.instance.getTopActivity(), TVLoginActivity.class);
                    // These flags open the login screen in a new task and clear the old one, so
                    // Back cannot return to the signed-out screens.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("device_account_exit", true);
                    i.putExtra("auto_login", false);
                    App.instance.getTopActivity().startActivity(i);
                    App.instance.getTopActivity().finish();
                } else if (!TextUtils.isEmpty(response.body.msg)) {
                    Toast.makeText(App.instance.getTopActivity(), response.body.msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Starts the trial countdown from the start time that the bound device's first login answer
     * saved (an unbind saves -1); the timer unbinds the device when the 7 days run out.
     */
    public void startTimer() {
        if (AppUtils.getScanStartTime() <= 0) {
            return;
        }
        stopTimer();
        // A remaining time of zero or less makes CountDownTimer call onFinish at once, so an
        // expired trial unbinds straight away; stopTimer runs first so that a repeat call does not
        // leave two timers running.
        timer = new UnbindCountDownTimer(this, getRemainingTrialMillis(), 60000L);
        timer.start();
    }

    public void stopTimer() {
        AppUtils.logLong("CountDownUtils", "[Nova_Debug] stop: " + timer, false);
        if (timer != null) {
            timer.cancel();
        }
    }
}
