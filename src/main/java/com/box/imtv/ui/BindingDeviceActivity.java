/*
 * Shows this device's id and a QR code of its binding URL, then sets up the view by whether
 * App.instance.userInfo is set. With a user, the QR frame is gone and the unbind button is enabled
 * with the unbind text. Without one, the QR shows and the button is disabled with the unbound
 * text. Clicks on the button go to BindingUnbindClickListener, and updateUnbindButton always sets
 * the button's enabled state and its text together.
 */
package com.box.imtv.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.box.imtv.App;
import com.box.imtv.base.BaseActivity;
import com.garrarel.imlive.tw.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import app.ui.callbacks.BindingUnbindClickListener;
import app.ui.util.ApiUrls;
import app.ui.util.UnbindManager;
import lib.app.sdk.SearchTextUtils;

/**
 * Device binding: while the device is unbound it shows the QR code of the binding address for a
 * phone to scan; while bound, the unbind button is enabled.
 */
public class BindingDeviceActivity extends BaseActivity {

    public View mFlQrcode;
    public ImageView mIvQrcode;
    public TextView mTvDevice;
    public Button mBtnUnbind;
    public Bitmap qrBitmap;

    @Override
    public int getLayoutId() {
        return R.layout.activity_binding_device;
    }

    @Override
    public void initViews() {
        mFlQrcode = findViewById(R.id.fl_qrcode);
        mIvQrcode = findViewById(R.id.iv_qrcode);
        mTvDevice = findViewById(R.id.tv_binding_device);
        mBtnUnbind = findViewById(R.id.btn_unbind);
        mTvDevice.setText(getString(R.string.binding_device_id, SearchTextUtils.deviceId));
        // The code is built even while the device is bound, when its frame is then hidden.
        qrBitmap = createQrCode(getBindingUrl(), getResources().getDimensionPixelSize(R.dimen.px340));
        mIvQrcode.setImageBitmap(qrBitmap);
        boolean bound = App.instance.userInfo != null;
        mFlQrcode.setVisibility(bound ? View.GONE : View.VISIBLE);
        updateUnbindButton(bound, bound ? R.string.unbind : R.string.unbound);
        mBtnUnbind.setOnClickListener(new BindingUnbindClickListener(this));
        UnbindManager.getInstance().startTimer();
    }

    public void updateUnbindButton(boolean enabled, int textId) {
        mBtnUnbind.setEnabled(enabled);
        mBtnUnbind.setText(textId);
    }

    /** The page a phone opens to bind this device to its account. */
    public static String getBindingUrl() {
        // Plain concatenation: a device id abc gives baseUrl followed by /bind?device_id=abc.
        return ApiUrls.baseUrl + "/bind?device_id=" + SearchTextUtils.deviceId;
    }

    /** The QR code of content, black on white, size pixels square. */
    public static Bitmap createQrCode(String content, int size) {
        BitMatrix matrix;
        try {
            // Margin 1 keeps a one-module quiet zone instead of the encoder's default of four; a
            // WriterException is rethrown as an unchecked IllegalArgumentException, so callers
            // need no catch.
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    Collections.singletonMap(EncodeHintType.MARGIN, 1));
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        // Row-major pixels at index y * size + x: for size 340 the array holds 115,600 entries,
        // and pixel (x=2, y=1) lands at 342.
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }
}
