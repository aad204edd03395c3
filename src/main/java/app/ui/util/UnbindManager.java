package app.ui.util;

import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Toast;

import com.box.imtv.App;
import com.box.imtv.bean.Header;
import com.box.imtv.ui.TVLoginActivity;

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

    public static long getRemainingTrialMillis() {
        long endTime = AppUtils.getScanStartTime() + 604800000L;   // 604800000L: 7天
        return endTime - System.currentTimeMillis();
    }

    public static void unbindDevice() {
        d.n.a.a.b_2.a.b("unbind");
        String url = ApiUrls.baseUrl + "/unbind";
        d.n.a.l.b_2<Header> request = (d.n.a.l.b_2<Header>) new d.n.a.l.b_2<Header>(url)
                .tag("unbind");
        request.execute(new ApiCallback<Header>() {
            @Override
            public void onError(d.n.a.k.e_2<Header> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(d.n.a.k.e_2<Header> response) {
                if (response.a.code == 0) {
                    AppUtils.setScanStartTime(-1);
                    App.loginTime = 0;
                    App.instance.loginInfo = null;
                    Intent i = new Intent(App.instance.getCurrentActivity(), TVLoginActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    i.putExtra("device_account_exit", true);
                    i.putExtra("auto_login", false);
                    App.instance.getCurrentActivity().startActivity(i);
                    App.instance.getCurrentActivity().finish();
                } else if (!TextUtils.isEmpty(response.a.msg)) {
                    Toast.makeText(App.instance.getCurrentActivity(), response.a.msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void stopTimer() {
        AppUtils.logLong("CountDownUtils", "[Nova_Debug] stop: " + timer, false);
        if (timer != null) {
            timer.cancel();
        }
    }
}
