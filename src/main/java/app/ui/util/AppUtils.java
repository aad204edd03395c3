/*
 * Static helpers used across the UI, keeping no state of their own. They cover typed reads and
 * writes of persisted settings through Hawk, each key with its own default, and locale checks that
 * use the app's chosen locale when the config allows a language setting and the system default
 * otherwise. They also cover chunked debug logging, a foreground check for an activity, and a
 * mapping from leanback focus zoom constants to fraction resource ids.
 */
package app.ui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.leanback.widget.FocusHighlight;

import com.garrarel.imlive.tw.R;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.config.AppConfigHolder;
import com.common.core.language.ContextHelper;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.orhanobut.hawk.Hawk;

public class AppUtils {
    /**
     * Writes nothing when log is false; longer messages go out in pieces of at most 3072
     * characters, so a 7000-character message is logged as 3072, 3072 and 856 characters, in
     * order.
     */
    public static void logLong(String tag, String msg, boolean log) {
        if (!log) {
            return;
        }

        final int max = 3 * 1024;

        if (msg.length() <= max) {
            Log.d(tag, msg);
        } else {
            // log in chunks of at most max characters
            while (msg.length() > max) {
                String chunk = msg.substring(0, max);
                msg = msg.substring(max);
                Log.d(tag, chunk);
            }
            Log.d(tag, msg);
        }
    }

    public static String getActivationCode() {
        return Hawk.get("activation_code", "");
    }

    public static String getDeviceAccount(String deviceId) {
        // Falls back to the caller's deviceId when no account has been saved.
        return Hawk.get("device_account", deviceId);
    }

    public static String getDevicePassword() {
        return Hawk.get("device_pwd", "");
    }

    public static AspectRatio getPlayRatio() {
        return Hawk.get("play_ratio", AspectRatio.AspectRatio_MATCH_PARENT);
    }

    public static int getPlayType() {
        return Hawk.get("play_type", 0);
    }

    /**
     * Returns 0 when never set; UnbindManager.unbindDevice stores -1 after a successful unbind,
     * and startTimer treats any value of 0 or less as no trial running.
     */
    public static long getScanStartTime() {
        return Hawk.get("scan_start_time", 0L);
    }

    //获取语音识别的语言
    public static Locale getSpeechLocale() {
        String language;
        String country;
        // With speech-language support the saved language and country are used, defaulting to the
        // parts of the China locale; otherwise the system locale is used. An empty language yields
        // null and an empty country yields a language-only Locale.
        if (AppConfigHolder.getInstance().config.supportsSpeechLanguage()) {
            language = Hawk.get("speech_language", Locale.CHINA.getLanguage());
            country = Hawk.get("speech_country", Locale.CHINA.getCountry());
        } else {
            language = Locale.getDefault().getLanguage();
            country = Locale.getDefault().getCountry();
        }

        if (!TextUtils.isEmpty(language)) {
            if (!TextUtils.isEmpty(country)) {
                return new Locale(language, country);
            } else {
                return new Locale(language);
            }
        } else {
            return null;
        }
    }

    public static int getSubtitleColor() {
        return Hawk.get("subtitle_color", -1);
    }

    public static int getSubtitlePosition() {
        return Hawk.get("subtitle_position", 0);
    }

    public static int getSubtitleSize() {
        return Hawk.get("subtitle_size", 28);
    }

    public static boolean isChineseLanguage() {
        if (AppConfigHolder.getInstance().config.supportsLanguageSetting()) {
            return ContextHelper.getInstance().getLocale()
                            .getLanguage().equals(
                    Locale.CHINESE.getLanguage());
        } else {
            return Locale.getDefault().getLanguage().equals(
                    Locale.CHINESE.getLanguage());
        }
    }

    /**
     * True on the first character in the U+4E00 to U+9FA5 ideograph range or among the listed
     * full-width punctuation marks; null or empty input returns false, and the pattern is compiled
     * again on every call.
     */
    public static boolean containsChinese(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }
        String regEx = "[\u4e00-\u9fa5|\\！|\\，|\\。|\\（|\\）|\\《|\\》|\\“|\\”|\\？|\\：|\\；|\\【|\\】]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(s);
        return m.find();
    }

    /**
     * Locale.toString gives language_country, so only a Hong Kong locale with no variant matches;
     * isTaiwanLocale works the same way for zh_TW.
     */
    public static boolean isHongKongLocale() {
        if (AppConfigHolder.getInstance().config.supportsLanguageSetting()) {
            return ContextHelper.getInstance().getLocale().toString().equals("zh_HK");
        } else {
            return Locale.getDefault().toString().equals("zh_HK");
        }
    }

    public static boolean isLiveChannelReverse() {
        return Hawk.get("live_channel_reverse", true);
    }

    public static boolean isLiveCrossGroup(boolean defaultCrossGroup) {
        return Hawk.get("live_cross_group", defaultCrossGroup);
    }

    public static boolean isLiveShowTime() {
        return Hawk.get("live_show_time", false);
    }

    /**
     * Compares the activity's class name with the top activity of the most recent running task; a
     * null activity or an empty task list gives false.
     */
    public static boolean isActivityForeground(Activity activity) {
        if (activity != null) {
            String className = activity.getClass().getName();
            boolean isForeground = false;
            if (!TextUtils.isEmpty(className)) {
                ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
                if (taskInfos != null && taskInfos.size() > 0) {
                    isForeground = className.equals(taskInfos.get(0).topActivity.getClassName());
                }
            }
            return isForeground;
        }
        return false;
    }

    public static boolean isTaiwanLocale() {
        if (AppConfigHolder.getInstance().config.supportsLanguageSetting()) {
            return ContextHelper.getInstance().getLocale().toString().equals("zh_TW");
        } else {
            return Locale.getDefault().toString().equals("zh_TW");
        }
    }

    public static void setPlayType(int type) {
        Hawk.put("play_type", type);
    }

    public static void setScanStartTime(long time) {
        Hawk.put("scan_start_time", time);
    }

    /**
     * An empty language is ignored, so this method never replaces a stored language with an empty
     * one; the country is stored even when empty, and getSpeechLocale then builds a language-only
     * locale.
     */
    public static void setSpeechLocale(Locale locale) {
        if (!TextUtils.isEmpty(locale.getLanguage())) {
            Hawk.put("speech_language", locale.getLanguage());
            Hawk.put("speech_country", locale.getCountry());
        }
    }

    /**
     * Returns an R.fraction resource id, not the factor itself, which callers resolve through
     * Resources. Codes 5 and 6 pick the extra-small fractions, and any code not listed returns 0.
     */
    public static int getZoomFactor(int factor) {
        int fraction = 0;
        switch (factor) {
            case FocusHighlight.ZOOM_FACTOR_XSMALL: {
                fraction = R.fraction.lb_focus_zoom_factor_xsmall;
                break;
            }
            case FocusHighlight.ZOOM_FACTOR_SMALL: {
                fraction = R.fraction.lb_focus_zoom_factor_small;
                break;
            }
            case FocusHighlight.ZOOM_FACTOR_MEDIUM: {
                fraction = R.fraction.lb_focus_zoom_factor_medium;
                break;
            }
            case FocusHighlight.ZOOM_FACTOR_LARGE: {
                fraction = R.fraction.lb_focus_zoom_factor_large;
                break;
            }
            case 5: {
                fraction = R.fraction.lb_focus_zoom_factor_xxsmall;
                break;
            }
            case 6: {
                fraction = R.fraction.lb_focus_zoom_factor_xxxsmall;
                break;
            }
        }
        return fraction;
    }
}
