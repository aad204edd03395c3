package lib.app.sdk.crypto;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.box.imtv.App;

import java.util.Locale;

/**
 * The device's account name: its Android id, or a digest of its build when it has none.
 */
public class DeviceIdentity {

    public static String get(boolean upperCase) {
        String id = Settings.Secure.getString(App.instance.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            // The fallback keeps the first 16 of the digest's 32 hex characters, in lower case
            // like the Android id.
            id = CryptoUtil.getInstance().encrypt(Build.FINGERPRINT + Build.MODEL).substring(0, 16);
        }
        // Locale.US keeps the case mapping independent of the device's language.
        return upperCase ? id.toUpperCase(Locale.US) : id;
    }
}
