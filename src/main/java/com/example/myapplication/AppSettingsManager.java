/*
 * Stores the chosen language tag and theme mode as plain strings in private shared preferences and
 * pushes them into AppCompatDelegate. They are applied together at startup, or one at a time when
 * a setter is called. Only the exact value "dark" selects night mode.
 */
package com.example.myapplication;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

public class AppSettingsManager {

    private static final String PREFS = "ctb_settings";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_THEME_MODE = "theme_mode";

    private final SharedPreferences prefs;

    public AppSettingsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads both stored values and applies them; if anything throws, it falls back to night mode
     * and leaves the locale unchanged.
     */
    public void applySavedSettings() {
        try {
            String language = getLanguage();
            String theme = getThemeMode();
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
            // Any other theme value, including an unknown one, gives MODE_NIGHT_NO.
            AppCompatDelegate.setDefaultNightMode("dark".equals(theme)
                    ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        } catch (Exception e) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
    }

    /**
     * With nothing saved, the language is zh and the theme is dark.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, "zh");
    }

    public String getThemeMode() {
        return prefs.getString(KEY_THEME_MODE, "dark");
    }

    public void setLanguage(String language) {
        // apply writes asynchronously, so the locale changes straight away without waiting for the
        // disk write.
        prefs.edit().putString(KEY_LANGUAGE, language).apply();
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(language));
    }

    public void setThemeMode(String mode) {
        prefs.edit().putString(KEY_THEME_MODE, mode).apply();
        AppCompatDelegate.setDefaultNightMode("dark".equals(mode)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
}
