package com.common.core.language;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The app's language: either the system's ("follow_system", the default) or the language and
 * country saved in its own preferences.
 */
public class ContextHelper {

    /**
     * wrap reads it, so it must be set before any screen is wrapped.
     */
    public static ContextHelper instance;

    public final Context context;
    public final SharedPreferences prefs;

    public ContextHelper(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("language", Context.MODE_PRIVATE);
        updateLocale();
    }

    public static ContextHelper getInstance() {
        return instance;
    }

    public static Locale getSystemLocale() {
        return Resources.getSystem().getConfiguration().locale;
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean isFollowSystem() {
        return prefs.getBoolean("follow_system", true);
    }

    public Locale getLocale() {
        String language = prefs.getString("language", "");
        // The system locale wins while follow_system is true, its default, or while no language is
        // saved.
        if (isFollowSystem() || TextUtils.isEmpty(language)) {
            return getSystemLocale();
        }
        // An empty country gives a locale of the language alone.
        return new Locale(language, prefs.getString("country", ""));
    }

    /**
     * Applies the current locale to the application's resources and to the default locale.
     */
    @SuppressWarnings("deprecation")
    public void updateLocale() {
        Locale locale = getLocale();
        // Also the default locale, so formatting through Locale.getDefault follows the app
        // language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    /** A context of base that shows the app's locale, for a screen's attachBaseContext. */
    public static Context wrap(Context base) {
        // A copy, so the configuration of base stays unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(instance.getLocale());
        return base.createConfigurationContext(configuration);
    }
}
