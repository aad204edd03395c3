/*
 * Robolectric tests of BindingDeviceActivity against the stub API server. A helper marks the
 * device id bound or not, gives it an account and opens the screen. The QR bitmap is decoded with
 * ZXing and compared with the binding URL. A successful unbind disables the button, shows the QR
 * code and clears the account, and a reopened screen keeps that state. A refused unbind shows the
 * server's message and restores the button.
 */
package com.box.imtv.ui;

import android.graphics.Bitmap;
import android.view.View;

import com.box.imtv.App;
import com.box.imtv.bean.Account;
import com.garrarel.imlive.tw.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import dev.ApiServer;
import dev.AppTestBase;
import lib.app.sdk.SearchTextUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class BindingDeviceTest extends AppTestBase {

    private static BindingDeviceActivity open(String deviceId, boolean bound) {
        SearchTextUtils.deviceId = deviceId;
        ApiServer.setBound(deviceId, bound);
        App.instance.userInfo = new Account();
        return Robolectric.buildActivity(BindingDeviceActivity.class).setup().get();
    }

    /**
     * The ARGB pixels are copied row by row with a stride of the width, turned into luminance,
     * binarised with HybridBinarizer and decoded as a QR code. ZXing throws if no code is found.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void boundDeviceUnbindsThenShowsTheQrCode() throws Exception {
        BindingDeviceActivity activity = open("test-binding", true);
        // While the device is bound the QR frame is hidden, yet the bitmap already exists and
        // decodes to the binding URL, which ends with the device id.
        assertEquals(View.GONE, activity.mFlQrcode.getVisibility());
        assertTrue(activity.mBtnUnbind.isEnabled());
        assertEquals(activity.getString(R.string.unbind), activity.mBtnUnbind.getText().toString());
        String address = decode(activity.qrBitmap);
        assertEquals(BindingDeviceActivity.getBindingUrl(), address);
        assertTrue(address.endsWith("device_id=test-binding"));

        activity.mBtnUnbind.performClick();
        // Right after the click, before the server answers, the button is disabled and shows the
        // in-progress label.
        assertFalse(activity.mBtnUnbind.isEnabled());
        assertEquals(activity.getString(R.string.unbinding), activity.mBtnUnbind.getText().toString());
        waitFor("the QR code", () -> activity.mFlQrcode.getVisibility() == View.VISIBLE);
        assertFalse(activity.mBtnUnbind.isEnabled());
        assertEquals(activity.getString(R.string.unbound), activity.mBtnUnbind.getText().toString());
        assertFalse(ApiServer.isBound("test-binding"));
        assertNull(App.instance.userInfo);

        // The helper is not used here, so the server still holds the device as unbound. The new
        // screen therefore shows the QR code at once, with the button disabled.
        BindingDeviceActivity again = Robolectric.buildActivity(BindingDeviceActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.mFlQrcode.getVisibility());
        assertFalse(again.mBtnUnbind.isEnabled());
    }

    @Test
    public void refusedUnbindEnablesTheButtonAgain() throws Exception {
        // The device is marked unbound, so the server refuses the unbind.
        BindingDeviceActivity activity = open("test-binding-refused", false);
        ShadowToast.reset();
        activity.mBtnUnbind.performClick();
        waitFor("the server's message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("not bound"));
        assertTrue(activity.mBtnUnbind.isEnabled());
        assertEquals(activity.getString(R.string.unbind), activity.mBtnUnbind.getText().toString());
        assertEquals(View.GONE, activity.mFlQrcode.getVisibility());
    }
}
