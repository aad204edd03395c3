package com.box.imtv.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;

import butterknife.ButterKnife;

import com.box.imtv.App;
import com.box.imtv.bean.Account;
import com.box.imtv.bean.Header;
import com.box.imtv.bean.Update;
import com.box.imtv.dialog.LoginDialog;
import com.box.imtv.dialog.UpdateDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.core.language.ContextHelper;
import com.garrarel.imlive.tw.R;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;

import app.net.ApiCallback;
import app.net.LoadingCallback;
import app.ui.util.ApiUrls;
import app.ui.util.AppUtils;

/**
 * The screens' base: shows the layout of getLayoutId, binds its views, then calls initViews.
 * It logs the account in, checks for updates, watches the network and asks for permissions.
 */
public abstract class BaseActivity extends FragmentActivity {

    public Context context;
    public boolean accountLoaded;
    /** Set false before onCreate for a screen that keeps its own background. */
    public boolean useBackground = true;
    public BackgroundManager backgroundManager;
    /** The content hidden while the loading dialog shows. */
    public View loadingView;
    public View marqueeTextView;
    public Dialog callbackDialog;
    public LoginDialog loadingDialog;

    /**
     * Runs on every connectivity change; with no active network nothing is called, so
     * onNetworkAvailable only ever gets a network that exists.
     */
    public final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) onNetworkAvailable(info);
        }
    };

    public abstract int getLayoutId();

    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Without this, backgroundManager stays null, which is why updateBackgroundFromPalette
        // returns early.
        if (useBackground) {
            backgroundManager = BackgroundManager.getInstance(this);
            backgroundManager.attach(getWindow());
            backgroundManager.setColor(ContextCompat.getColor(this, R.color.black));
        }
        setContentView(getLayoutId());
        // Views are bound after the layout is set and before initViews, so initViews can use the
        // bound fields.
        ButterKnife.bind(this);
        initViews();
        // Registered last, after the views exist, because onNetworkAvailable may touch them once
        // the first broadcast arrives.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onDestroy() {
        // One registration in onCreate and one unregistration here keep the pair balanced.
        // Unregistering a receiver that is not registered throws.
        unregisterReceiver(networkReceiver);
        // The loading dialog is dismissed so its window does not outlive the screen.
        hideLoading();
        super.onDestroy();
    }

    public void onNetworkAvailable(NetworkInfo networkInfo) {
    }

    public void onAccountLoaded(Account account) {
    }

    public void loadNextPage() {
    }

    public void startAdScroll() {
    }

    /** A popup ad for an answer code; this build has no ad service, so none shows. */
    public void showAdDialog(int code) {
    }

    public void onUpdateFinished() {
    }

    /**
     * Logs in at url. Code 0 with an account keeps the session in App and calls onAccountLoaded;
     * any other answer, or none, goes to showHeaderMessage.
     */
    public void fetchAccount(String url, boolean showDialog) {
        new GetRequest<Header<Account>>(url).tag(this).execute(new LoadingCallback<Header<Account>>(this, showDialog) {
            @Override
            public void onSuccess(Response<Header<Account>> response) {
                Header<Account> header = response.body();
                if (header != null && header.code == 0 && header.data != null) {
                    Account account = header.data;
                    accountLoaded = true;
                    // The session lives in App-wide statics, so every screen sees the latest
                    // login.
                    App.loginToken = account.token;
                    App.userId = account.user_id;
                    App.userName = account.username;
                    App.password = account.password;
                    App.loginTime = System.currentTimeMillis();
                    App.instance.userInfo = account;
                    // The device is bound to this user: its 7-day trial runs from the first such answer.
                    if (account.user_id > 0 && AppUtils.getScanStartTime() <= 0) AppUtils.setScanStartTime(System.currentTimeMillis());
                    onAccountLoaded(account);
                } else {
                    // header may be null here, which shows the network error instead of a server
                    // message.
                    showHeaderMessage(header);
                }
            }

            @Override
            public void onError(Response<Header<Account>> response) {
                super.onError(response);
                // Only after the callback's own error handling does the network error show.
                showHeaderMessage(null);
            }
        });
    }

    /** Tells the server's message, or that the network failed when there is none. */
    public void showHeaderMessage(Header header) {
        Toast.makeText(this, header != null ? header.msg : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }

    public void onHeaderLoaded(Header header) {
        hideLoading();
    }

    /**
     * Asks the server for the newest version and keeps it in App.update. A newer one is
     * downloaded at once when forced, else offered; showLatest tells when there is none.
     */
    public void checkUpdate(boolean showLatest) {
        new GetRequest<Header<Update>>(ApiUrls.baseUrl + "/checkUpdate").tag(this).execute(new ApiCallback<Header<Update>>() {
            @Override
            public void onSuccess(Response<Header<Update>> response) {
                Header<Update> header = response.body();
                if (header != null && header.code == 0 && header.data != null) {
                    Update update = header.data;
                    App.instance.update = update;
                    // Only a higher version counts. An equal one is treated as the latest. If
                    // versionCode falls back to 0, any server version is newer.
                    if (update.getVersion_code() > versionCode()) {
                        // Any value above zero forces the download without asking.
                        if (update.getApp_force_update() > 0) downloadUpdate(update);
                        else showUpdate(update);
                    } else if (showLatest) {
                        Toast.makeText(BaseActivity.this, R.string.latest_version, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // Called after the answer whatever it was, so onUpdateFinished also runs on failure or
            // on a non-zero code.
            @Override
            public void onFinish() {
                onUpdateFinished();
            }
        });
    }

    public int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 makes every offered version look newer.
            return 0;
        }
    }

    public void showUpdate(Update update) {
        // No dialog on a screen that is closing. callbackDialog then keeps whatever it held
        // before.
        if (isFinishing()) return;
        UpdateDialog dialog = new UpdateDialog(this, update);
        // This is the dialog that Back closes through showCallbackDialog.
        callbackDialog = dialog;
        dialog.show();
    }

    /** Shows the update's progress and downloads it without asking. */
    public void downloadUpdate(Update update) {
        // showUpdate sets callbackDialog to the update dialog that the download runs in.
        showUpdate(update);
        ((UpdateDialog) callbackDialog).downloadApk();
    }

    /** Back closes the dialog the screen opened, if one shows: returns whether it did. */
    public boolean showCallbackDialog() {
        if (callbackDialog != null && callbackDialog.isShowing()) {
            callbackDialog.dismiss();
            return true;
        }
        return false;
    }

    public void showLoading() {
        // The content is hidden but keeps its layout space, so nothing shifts when it comes back.
        if (loadingView != null) loadingView.setVisibility(View.INVISIBLE);
        // One dialog per screen, created on first use and reused after.
        if (loadingDialog == null) loadingDialog = new LoginDialog(this);
        // Never shown twice, and never on a closing screen.
        if (!loadingDialog.isShowing() && !isFinishing()) loadingDialog.show();
    }

    public void showLoadingMessage(String message) {
        showLoading();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void hideLoading() {
        // Safe to call when nothing was shown: the content just stays visible.
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    /** The resources in the app's chosen language. */
    public Resources getLocaleResources() {
        // A copy, so the screen's own configuration is left unchanged.
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(ContextHelper.getInstance().getLocale());
        return createConfigurationContext(configuration).getResources();
    }

    public void updateBackgroundFromPalette(CharSequence url) {
        // Nothing loads without a background manager (useBackground false) or without a url.
        if (backgroundManager == null || url == null) return;
        Glide.with(this).asBitmap().load(url.toString()).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                backgroundManager.setBitmap(resource);
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Asks for storage with request code 1, which the screens' onRequestPermissionsResult read. */
    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static void hideSystemUi(Window window) {
        // Sticky immersive: a swipe brings the bars back for a moment, and they hide again by
        // themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
