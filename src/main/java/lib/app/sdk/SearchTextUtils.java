package lib.app.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.box.imtv.App;
import com.orhanobut.hawk.Hawk;

import lib.common.chinese.convert.core.type.BconvertConst;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The device and platform fields App fills at start, the parameters every API request carries,
 * and the conversions of the server's simplified Chinese text.
 */
public class SearchTextUtils {
    /**
     * These static fields stay empty until App fills them at start. Requests built earlier carry
     * nulls.
     */
    public static Context context;
    public static App app;
    public static String packageName;
    public static String platformCode;
    public static int platformVersion;
    public static String deviceAccount;
    public static String accountName;
    public static String devicePwd;
    public static String deviceId;
    public static int devType;

    public static Map<String, String> getCommonParams() {
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        // An empty or null account name falls back to the device account.
        params.put("account", TextUtils.isEmpty(accountName) ? deviceAccount : accountName);
        params.put("pwd", devicePwd);
        params.put("device_id", deviceId);
        // Numbers go as decimal text, so an unset devType is sent as "0".
        params.put("dev_type", String.valueOf(devType));
        params.put("package", packageName);
        params.put("platform", platformCode);
        params.put("version", String.valueOf(platformVersion));
        return params;
    }

    /**
     * The "app.base.url" setting (a system property) points the app at another API server;
     * unset, the given URL stays.
     */
    public static String resolveBaseUrl(String url) {
        // The property is read on every call, so a value set at run time applies to the next URL.
        // An empty value counts as unset.
        String override = System.getProperty("app.base.url");
        return TextUtils.isEmpty(override) ? url : override;
    }

    public static String getPlayKey() {
        // The result is an empty string when no play key has been stored.
        return Hawk.get("play_key", "");
    }

    public static String toHongKongText(String text) {
        // Null and "" come back unchanged, without reaching the converter. The same holds for the
        // other conversions.
        return TextUtils.isEmpty(text) ? text : BconvertConst.SIMPLE_TO_HONGKONG.convert(text);
    }

    public static String toTaiwanText(String text) {
        return TextUtils.isEmpty(text) ? text : BconvertConst.SIMPLE_TO_TAIWAN.convert(text);
    }

    /** The search's name for toDefaultText. */
    public static String toSimplified(String text) {
        return toDefaultText(text);
    }

    /** The search's name for toHongKongText. */
    public static String toTraditional(String text) {
        return toHongKongText(text);
    }

    public static String toDefaultText(String text) {
        return TextUtils.isEmpty(text) ? text : BconvertConst.TO_SIMPLE.convert(text);
    }
}
