/*
 * ApiCallback variant that can show a modal LoginDialog while a request runs: the dialog is shown
 * when the request starts and dismissed on error or when the request finishes.
 */
package app.net;

import android.app.Activity;
import android.view.Window;

import com.box.imtv.dialog.LoginDialog;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

import lib.app.sdk.SearchTextUtils;

public abstract class LoadingCallback<T> extends ApiCallback<T> {
    public LoginDialog dialog;

    public LoadingCallback(Activity activity, boolean showLoadingDialog) {
        // Without the flag, dialog stays null and every show and dismiss step is skipped.
        if (showLoadingDialog) {
            dialog = new LoginDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onError(Response<T> response) {
        // The dialog is dismissed here as well as in onFinish; the isShowing check makes a second
        // dismiss a no-op.
        super.onError(response);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onStart(Request<T,? extends Request> request) {
        request.params(SearchTextUtils.getCommonParams());
        request.headers("version", "9");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
