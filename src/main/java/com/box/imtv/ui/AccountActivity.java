/*
 * Builds the account settings list as TVSetting rows in one ArrayObjectAdapter. It hands that
 * list, with this activity, to AccountSettingsAdapter, which becomes the grid's adapter and reacts
 * to clicks. The two language rows are added only when the app config supports them. When storage
 * write permission comes back granted for request code 1, an update check runs with showLatest
 * true.
 */
package com.box.imtv.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.box.imtv.base.BaseActivity;
import com.box.imtv.bean.TVSetting;
import com.box.imtv.presenter.ViewSettingContentPresenter;
import com.garrarel.imlive.tw.R;
import com.orhanobut.hawk.Hawk;

import app.config.AppConfigHolder;
import app.ui.callbacks.AccountSettingsAdapter;
import app.ui.util.UnbindManager;

/**
 * The account settings: boot start, app and speech language, feedback, device migration,
 * update check, device binding and unbind. AccountSettingsAdapter handles the clicks by type.
 */
public class AccountActivity extends BaseActivity {

    public VerticalGridView mGridView;
    public ArrayObjectAdapter settingsAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account;
    }

    @Override
    public void initViews() {
        mGridView = findViewById(R.id.account_settings_grid);
        // The boot start row reads "device_boot_start" from Hawk, false when the key is unset;
        // BootReceiver reads the same key when the box starts.
        settingsAdapter = new ArrayObjectAdapter(new ViewSettingContentPresenter());
        // Index 1 marks the toggle row, whose icon shows its Boolean value.
        settingsAdapter.add(new TVSetting(0, getString(R.string.boot_start), 1, true, Hawk.get("device_boot_start", false)));
        // Each row keeps a fixed id while rows 1 and 2 may be left out, so a row's adapter
        // position can differ from its id: with neither language row, feedback (id 3) sits at
        // position 1.
        if (AppConfigHolder.getInstance().config.supportsLanguageSetting()) {
            settingsAdapter.add(new TVSetting(1, getString(R.string.app_language), 0, true, null));
        }
        if (AppConfigHolder.getInstance().config.supportsSpeechLanguage()) {
            settingsAdapter.add(new TVSetting(2, getString(R.string.speech_language), 0, true, null));
        }
        settingsAdapter.add(new TVSetting(3, getString(R.string.feedback), 0, true, null));
        settingsAdapter.add(new TVSetting(4, getString(R.string.device_migration), 0, true, null));
        settingsAdapter.add(new TVSetting(5, getString(R.string.check_update), 0, false, null));
        settingsAdapter.add(new TVSetting(6, getString(R.string.device_binding), 0, true, null));
        settingsAdapter.add(new TVSetting(7, getString(R.string.unbind), 0, false, null));
        mGridView.setAdapter(new AccountSettingsAdapter(this, settingsAdapter));
        UnbindManager.getInstance().startTimer();
    }

    /** With storage granted (an update is saved there), asks the server for a newer version. */
    public void onStoragePermissionGranted(boolean showLatest) {
        checkUpdate(showLatest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays; only request code 1 with storage write
        // granted starts the check, and a denial or any other request does nothing here.
        for (int i = 0; i < permissions.length; i++) {
            if (requestCode == 1 && TextUtils.equals(permissions[i], Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                onStoragePermissionGranted(true);
            }
        }
    }
}
