/*
 * Shows an app update prompt and downloads, verifies and installs the new APK. onCreate fills in
 * the release notes and focuses the update button, and show resets the progress area each time the
 * dialog appears. Clicking update or background update calls downloadApk. It reuses a cached APK
 * whose MD5 matches, or else starts a tagged OkGo download. The download callbacks keep the
 * downloading flag and the progress bar in step. On success the file is installed if its MD5
 * matches or deleted if not.
 */
package com.box.imtv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.box.imtv.bean.Update;
import com.box.imtv.widgets.NumberProgressBar;
import com.box.imtv.widgets.ScaleConstraintLayout;
import com.garrarel.imlive.tw.R;

import lib.text.format.helper.StringHelper;
import app.ui.util.ApkInstaller;
import app.ui.util.AppUtils;
import lib.app.common.digest.FileMd5Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class UpdateDialog extends Dialog {

    public Context context;
    public Update appUpdate;

    //是否正在更新安裝檔
    public boolean downloading = false;

    public View divider;
    public TextView updateContentText;
    public NumberProgressBar progressBar;
    public ScaleConstraintLayout updateButton;

    public UpdateDialog(Context context, Update appUpdate) {
        super(context, R.style.custom_dialog);
        this.context = context;
        this.appUpdate = appUpdate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        // Binding wires the cancel, update and background update buttons to onClick; the views
        // themselves are looked up by hand below.
        ButterKnife.bind(this);

        updateContentText = findViewById(R.id.update_content);
        progressBar = findViewById(R.id.progress);
        updateButton = findViewById(R.id.update);
        divider = findViewById(R.id.line1);

        updateContentText.setText(appUpdate.getApp_content());
        updateButton.requestFocus();
    }

    @Override
    public void dismiss() {

        // Cancels every queued or running OkHttp call whose request tag equals this dialog's
        // context before the dialog closes.
        OkHttpClient client = OkGo.OkGoHolder.INSTANCE.getOkHttpClient();
        Object tag = context;
        if (client != null && tag != null) {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
        super.dismiss();
    }

    @Override
    public void show() {
        // Each show restores the idle state: the button is clickable again, the divider is shown
        // and the progress bar is hidden at zero.
        super.show();
        updateButton.setClickable(true);
        divider.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
    }

    @OnClick({R.id.cancel, R.id.update, R.id.background_update})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.background_update:
                // Starts a download only if none is running, then closes the dialog whether or not
                // one was started.
                if (!downloading){
                    downloadApk();
                }
                dismiss();
                break;
            case R.id.cancel:
                divider.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                progressBar.setProgress(0);
                // Cancels requests tagged with the package-name string, which is the tag
                // downloadApk gives its download.
                OkGo.OkGoHolder.INSTANCE.cancelTag("com.garrarel.imlive.tw");
                dismiss();
                break;
            case R.id.update:
                AppUtils.logLong("UpdateDialog", "[Ciel_Debug] onClick: update", false);
                // A running download ignores further update clicks instead of starting another
                // one.
                if (downloading) {
                    return;
                }
                downloadApk();
                // The button stays disabled until the next show re-enables it.
                updateButton.setClickable(false);
                break;
        }
    }

    /**
     * The APK always goes to the same file name in the app cache directory, so a download
     * overwrites any earlier one.
     */
    public final void downloadApk() {
        final String fileDirectory = getContext().getCacheDir().getPath();
        File file = new File(StringHelper.join(fileDirectory, "/", "com.garrarel.imlive.tw.apk"));

        //如果檔案已經存在，先檢查 MD5
        if (file.exists()) {
            // An existing file is installed only if its MD5 matches the expected value, which
            // avoids downloading it again.
            String md5 =  FileMd5Util.getFileMd5(file);

            //MD5 正確
            if (md5.equals(appUpdate.getApp_md5())){
                ApkInstaller.install(context, file.getPath());
                dismiss();
                return;
            }

            //否則刪除
            else {
                // A file that fails the check is deleted before the fresh download starts.
                file.delete();
            }

        }

        // Cancels any earlier request with this tag before starting a new one.
        OkGo.OkGoHolder.INSTANCE.cancelTag("com.garrarel.imlive.tw");
        final String fileName = "com.garrarel.imlive.tw.apk";
        String url = appUpdate.getApp_url();
        new GetRequest<File>(url)
                .tag("com.garrarel.imlive.tw")
                .execute(new FileCallback(fileDirectory, fileName) {
                    @Override
                    public void onStart(Request<File, ? extends Request> request) {
                        super.onStart(request);
                        Log.d("UpdateDialog", "[Ciel_Debug] onStart: " + fileName);
                        downloading = true;
                        divider.setVisibility(View.INVISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                    }

                    @Override
                    public void downloadProgress(Progress downloadProgress) {
                        super.downloadProgress(downloadProgress);

                        if (downloadProgress != null) {
                            downloading = true;
                            // fraction runs from 0 to 1 and is truncated, not rounded: 0.437 gives
                            // 43, which fits the maximum of 100 set in onStart.
                            int progress = (int) (downloadProgress.fraction * 100);
                            divider.setVisibility(View.INVISIBLE);
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(progress);
                            Log.d("UpdateDialog", "[Ciel_Debug] downloadProgress: " + downloadProgress.fileName + ", progress: " + downloadProgress.fraction * 100 + "%");
                        }
                        else {
                            Toast.makeText(context, "Progress empty", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<File> fileDownloadResponse) {
                        super.onError(fileDownloadResponse);
                        downloading = false;
                        if (fileDownloadResponse != null) {

                            Log.d("UpdateDialog", "[Ciel_Debug] onError: " + fileDownloadResponse.exception);
                        }
                        else {
                            Toast.makeText(context, "Response empty.", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        downloading = false;
                    }

                    @Override
                    public void onSuccess(Response<File> fileDownloadResponse) {
                        // The flag is cleared here as well as in onFinish, so the state is correct
                        // before the install starts.
                        downloading = false;
                        File file = fileDownloadResponse.body;
                        if (file != null) {
                            Log.d("UpdateDialog", "[Ciel_Debug] onSuccess: " + file.getName());


                            // TextUtils.equals treats two nulls as equal and a null against a
                            // non-null value as unequal, without throwing.
                            if (TextUtils.equals(FileMd5Util.getFileMd5(file), appUpdate.getApp_md5())) {
                                divider.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.INVISIBLE);
                                ApkInstaller.install(UpdateDialog.this.context, file.getPath());
                            }

                            else {
                                //刪除
                                file.delete();
                                Toast.makeText(UpdateDialog.this.context, fileName + " MD5 incorrect", Toast.LENGTH_SHORT).show();
                            }
                            // The dialog closes whether the file was installed or deleted; a null
                            // body leaves it open.
                            dismiss();
                        }
                    }

                });
    }
}
