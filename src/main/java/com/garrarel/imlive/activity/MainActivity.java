/*
 * Shows a loading or error hint while it fetches the account from the login URL, then hands off to
 * TvLiveActivity. A fetch starts from initViews or, after a failed start, from onNetworkAvailable.
 * The dataLoading flag is set before each fetch and cleared in showHeaderMessage, which keeps the
 * two paths from starting overlapping requests. Both paths first require the shared app config to
 * be ready.
 */
package com.garrarel.imlive.activity;

import android.content.Intent;
import android.net.NetworkInfo;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.NetworkUtils;
import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.Account;
import com.box.imtv.bean.Header;
import com.garrarel.imlive.tw.R;

import app.config.AppConfigHolder;
import app.ui.util.ApiUrls;

public class MainActivity extends BaseActivity {

    @BindView(R.id.data_load_hint)
    public TextView data_load_hint;

    public boolean dataLoading = false;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void initViews() {
        // If the config is not ready, no hint is shown and no fetch starts here; only a later
        // onNetworkAvailable can start one.
        if(AppConfigHolder.getInstance().config.isReady()) {
            if (NetworkUtils.isConnected()) {
                dataLoading = true;
                data_load_hint.setText(getResources().getString(R.string.loading));
                fetchAccount(ApiUrls.getLoginUrl(), false);
            } else {
                dataLoading = false;
                data_load_hint.setText(getResources().getString(R.string.network_error));
            }
        }
    }

    @Override
    public void showHeaderMessage(Header header) {
        // The fetch is over: a later network-available event may start another.
        dataLoading = false;
        if (header != null) {
            data_load_hint.setText(header.msg);
        } else {
            data_load_hint.setText(getResources().getString(R.string.network_error));
        }
        onHeaderLoaded(header);
    }

    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onAccountLoaded(Account account) {
        // A positive channel id from the launching intent, for example 42, is forwarded to
        // TvLiveActivity. The -1 default, or 0, leaves the extra off.
        int channelId = getIntent().getIntExtra("suggest_intent_data_id",-1);
        Intent intent =new Intent(this, TvLiveActivity.class);
        if(channelId>0) {
            intent.putExtra("suggest_intent_data_id", channelId);
        }
        startActivity(intent);
        overridePendingTransition(0, 0);
        // Finishing removes this screen from the back stack, so pressing back in TvLiveActivity
        // does not return here.
        finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.main_layout;
    }

    @Override
    public void onNetworkAvailable(NetworkInfo networkInfo) {
        if(networkInfo.isAvailable()) {
            // accountLoaded comes from the base class. Together with dataLoading, it blocks a new
            // fetch when the network returns while one is in flight or after the account has
            // loaded.
            if (!dataLoading && !accountLoaded && AppConfigHolder.getInstance().config.isReady()) {
                dataLoading = true;
                data_load_hint.setText(getResources().getString(R.string.loading));
                fetchAccount(ApiUrls.getLoginUrl(), false);
            }
        }
    }
}
