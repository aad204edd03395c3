package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.garrarel.imlive.tw.R;

import app.ui.util.UnbindManager;

/**
 * Asks whether to move the subscription off this device (device migration, as customer service
 * does it): confirming unbinds the device, which then shows the login screen.
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    public ConfirmDialog(Context context) {
        // Dismissed before unbinding on either button, so the dialog is gone when the device
        // unbinds.
        super(context, R.style.custom_dialog);
        setContentView(R.layout.confirm_dialog_layout);
        findViewById(R.id.confirm_ok).setOnClickListener(this);
        findViewById(R.id.confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dismissed before unbinding on either button, so the dialog is gone when the device
        // unbinds.
        dismiss();
        if (view.getId() == R.id.confirm_ok) {
            UnbindManager.unbindDevice();
        }
    }
}
