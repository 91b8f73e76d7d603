package com.obralix.music.ui.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.obralix.music.pservices.MusicService;
import com.utility.SharedPreference;

import java.util.Locale;

/**
 * The app language. The saved code is "auto" (keep the system locale) or a code such as "en" or
 * "pt-BR"; wrapContext applies it.
 */
public class SettingsHelper {
    private static final String LANGUAGE = MusicService.PACKAGE_NAME + "LANGUAGE";

    public static String getLanguage(Context context) {
        return SharedPreference.getString(context, LANGUAGE, "auto");
    }

    /**
     * Takes effect for contexts wrapped after this, so callers restart the screens.
     */
    public static void setLanguage(Context context, String language) {
        SharedPreference.setString(context, LANGUAGE, language);
    }

    /**
     * Returns a context whose resources use the saved language. The given context's resources are
     * updated too, for callers that keep using it. With "auto" the context is returned unchanged.
     */
    public static Context wrapContext(Context context) {
        String language = getLanguage(context);
        if ("auto".equalsIgnoreCase(language)) {
            return context;
        }
        // "xx-YY" is a language plus region; anything else is a language alone.
        String[] splittedCode = language.split("-");
        Locale locale;
        if (splittedCode.length > 1) {
            locale = new Locale(splittedCode[0], splittedCode[1]);
        } else {
            locale = new Locale(language);
        }
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context.createConfigurationContext(configuration);
    }

    /**
     * The context handed to the ad library at start: the application context in the app language.
     */
    public static Context getAppLibSettings(Context context) {
        return wrapContext(context.getApplicationContext());
    }
}
