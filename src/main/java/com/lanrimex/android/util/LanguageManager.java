/*
 * Chooses the app's display language from a saved mode number and the device's default locale,
 * then writes it into the context's Resources configuration. The mode is an int kept through
 * PreferenceStore; getSavedLanguage reads it with MODE_AUTO as the default. getLocale maps the
 * mode to a language code, and getLanguageMode maps it to a concrete mode, both falling back to
 * the system language when the mode is auto. A new choice takes effect only when applyLocale runs
 * after saveLanguageMode.
 */
package com.lanrimex.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageManager {

    /**
     * Preference file and key that hold the mode int.
     */
    private static final String PREF_NAME = "language_name";
    private static final String PREF_KEY = "language_key";
    private static final String DEFAULT_LANGUAGE = "default";

    public static final String LANG_CODE_EN = "en";
    public static final String LANG_CODE_DE = "de";
    public static final String LANG_CODE_FR = "fr";
    public static final String LANG_CODE_ZH = "zh";

    /**
     * Mode values stored by saveLanguageMode; 0 means follow the system language.
     */
    public static final int MODE_AUTO = 0;
    public static final int MODE_ENGLISH = 1;
    public static final int MODE_GERMAN = 2;
    public static final int MODE_FRENCH = 3;
    public static final int MODE_CHINESE = 4;

    public static void saveLanguageMode(Context context, int mode) {
        PreferenceStore.putIntPreference(
                context, PREF_NAME, PREF_KEY, mode);
    }

    public static Locale getLocale(Context context) {
        int saved = getSavedLanguage(context);
        String systemLang = Locale.getDefault().getLanguage().toLowerCase();

        String code;
        // Zero or negative counts as auto. The system language is matched by prefix, and an
        // unlisted language such as "ja" falls back to English.
        if (saved <= 0) {
            if (systemLang.startsWith(LANG_CODE_EN)) {
                code = LANG_CODE_EN;
            } else if (systemLang.startsWith(LANG_CODE_DE)) {
                code = LANG_CODE_DE;
            } else if (systemLang.startsWith(LANG_CODE_FR)) {
                code = LANG_CODE_FR;
            } else if (systemLang.startsWith(LANG_CODE_ZH)) {
                code = LANG_CODE_ZH;
            } else {
                code = LANG_CODE_EN;
            }
        } else if (saved == MODE_ENGLISH) {
            code = LANG_CODE_EN;
        } else if (saved == MODE_GERMAN) {
            code = LANG_CODE_DE;
        } else if (saved == MODE_FRENCH) {
            code = LANG_CODE_FR;
        } else if (saved == MODE_CHINESE) {
            code = LANG_CODE_ZH;
        } else {
            // A saved value above 4 is not a known mode, so the raw system code is used as it is;
            // for example, "ja" gives Locale("ja").
            code = systemLang;
        }

        return new Locale(code);
    }

    public static int getSavedLanguage(Context context) {
        return PreferenceStore.getIntOrDefault(
                context, PREF_NAME, PREF_KEY, MODE_AUTO);
    }

    public static void saveSystemLanguage(Context context) {
        String systemLang = Locale.getDefault().getLanguage().toLowerCase();
        final int mode;
        // Matches exactly, unlike getLocale's prefix test. Any language other than de, fr or zh,
        // including en, is saved as MODE_ENGLISH, so afterwards the stored mode is no longer auto.
        switch (systemLang) {
            case LANG_CODE_DE:
                mode = MODE_GERMAN;
                break;
            case LANG_CODE_FR:
                mode = MODE_FRENCH;
                break;
            case LANG_CODE_ZH:
                mode = MODE_CHINESE;
                break;
            default:
                mode = MODE_ENGLISH;
        }
        saveLanguageMode(context, mode);
    }

    public static void refreshResources(Context context) {
        // Writes the current configuration back unchanged, so locale fields already set on it
        // reach the resources.
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        res.updateConfiguration(config, metrics);
    }

    @SuppressWarnings("deprecation")
    public static void applyLocale(Context context) {
        String lang = getLocale(context).getLanguage();
        // An empty code can only come from the raw system-language branch of getLocale, and that
        // case leaves the configuration untouched.
        if (lang == null || lang.isEmpty()) {
            return;
        }
        Resources res = context.getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration config = res.getConfiguration();
        // Changes the configuration object returned by getConfiguration, then pushes it back so
        // later lookups in this context use the new language.
        config.locale = new Locale(lang);
        res.updateConfiguration(config, metrics);
    }

    public static int getLanguageMode(Context context) {
        int saved = getSavedLanguage(context);
        String systemLang = Locale.getDefault().getLanguage().toLowerCase();

        // Auto is resolved to a concrete mode by the same prefix rules as getLocale; any other
        // saved value, including one above 4, is returned unchanged.
        if (saved <= 0) {
            if (systemLang.startsWith(LANG_CODE_EN)) {
                return MODE_ENGLISH;
            } else if (systemLang.startsWith(LANG_CODE_DE)) {
                return MODE_GERMAN;
            } else if (systemLang.startsWith(LANG_CODE_FR)) {
                return MODE_FRENCH;
            } else if (systemLang.startsWith(LANG_CODE_ZH)) {
                return MODE_CHINESE;
            } else {
                return MODE_ENGLISH;
            }
        }
        return saved;
    }
}
