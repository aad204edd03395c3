/*
 * Acts as the login screen's ApiCallbackHolder listener; it declares no methods of its own and
 * only keeps the activity reference.
 */
package app.ui.callbacks;

import com.box.imtv.ui.TVLoginActivity;

import app.main.ui.view.login.ApiCallbackHolder;

public class LoginCallback implements ApiCallbackHolder.ApiCallbackListener {

    public final TVLoginActivity activity;

    public LoginCallback(TVLoginActivity activity) {
        this.activity = activity;
    }

}
