/*
 * Shows the device account and logs in through fetchAccount when the login button is pressed.
 * Unless auto_login is false, it also logs in once on creation. The unbind button sends a GET to
 * /unbind, handled by TVLoginSuccessCallback. Server messages land in mTvMessage, and a loaded
 * account replaces this screen with the live activity.
 */
package com.box.imtv.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.box.imtv.bean.Account;
import com.box.imtv.bean.Header;
import com.box.imtv.base.BaseActivity;
import com.garrarel.imlive.tw.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;

import app.main.ui.view.login.ApiCallbackHolder;
import app.ui.callbacks.LoginCallback;
import app.ui.callbacks.TVLoginSuccessCallback;
import app.ui.util.ApiUrls;
import lib.app.sdk.SearchTextUtils;

/**
 * The login screen: logs the device in at once unless started with auto_login false (after an
 * unbind), and shows the server's answer. While the device's account is kept it offers an unbind.
 */
public class TVLoginActivity extends BaseActivity {

    public TextView mTvAccount;
    public TextView mTvMessage;
    public Button mBtnLogin;
    public Button mBtnUnbind;
    /**
     * One holder per activity, created with it, wrapping a LoginCallback bound to this screen.
     */
    public final ApiCallbackHolder callbackHolder = new ApiCallbackHolder(new LoginCallback(this));

    @Override
    public int getLayoutId() {
        return R.layout.activity_tv_login;
    }

    @Override
    public void initViews() {
        mTvAccount = findViewById(R.id.login_account);
        mTvMessage = findViewById(R.id.login_message);
        mBtnLogin = findViewById(R.id.login_button);
        mBtnUnbind = findViewById(R.id.login_unbind);
        mTvAccount.setText(SearchTextUtils.deviceAccount);
        mBtnLogin.setOnClickListener(v -> fetchAccount(ApiUrls.getLoginUrl(), true));
        // The account was just left (device_account_exit): there is nothing left to unbind.
        mBtnUnbind.setVisibility(getIntent().getBooleanExtra("device_account_exit", false) ? View.GONE : View.VISIBLE);
        mBtnUnbind.setOnClickListener(v -> {
            // Cancelling the "unbind" tag first leaves at most one unbind request in flight when
            // the button is pressed repeatedly.
            OkGo.OkGoHolder.INSTANCE.cancelTag("unbind");
            new GetRequest<Header>(ApiUrls.baseUrl + "/unbind").tag("unbind").execute(new TVLoginSuccessCallback(this));
        });
        if (getIntent().getBooleanExtra("auto_login", true)) {
            fetchAccount(ApiUrls.getLoginUrl(), true);
        }
    }

    @Override
    public void showHeaderMessage(Header header) {
        super.showHeaderMessage(header);
        // A null header shows the network error text instead of a server message.
        mTvMessage.setText(header != null ? header.msg : getString(R.string.network_error));
    }

    @Override
    public void onAccountLoaded(Account account) {
        startActivity(new Intent().setClassName(this, "com.garrarel.imlive.activity.TvLiveActivity"));
        // Finishing keeps Back on the live screen from returning to the login screen.
        finish();
    }
}
