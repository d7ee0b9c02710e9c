package com.android.inputmethod.latin;

import android.content.Context;
import android.content.Intent;

import com.brinedor.fotoime.FotoApplication;
import com.brinedor.fotoime.utils.AppConfig;
import com.brinedor.fotoime.utils.DeviceAppUtils;
import com.hu.andun7z.AndUn7z;

import java.util.Arrays;
import java.util.Locale;

/**
 * Installs the dictionaries bundled in the assets and maps a locale to the name the dictionaries
 * are kept under (AppConfig.supportedLocales: "en", "de", "pt_br", ...).
 */
public class DictionaryInstaller {

    /** The English dictionary archive; it unpacks to main_e_en in the dicts folder. */
    static final String ENGLISH_ASSET = "main_en.7z";

    /**
     * Sent only after a successful unpack.
     */
    static final String ACTION_NEW_DICT = "com.emoji.input.gif.theme.keyboard.dictionarypack.aosp.newdict";

    /**
     * Unpacks the bundled English dictionary into DeviceAppUtils.getDictsDir() on a worker thread
     * and announces it to the keyboard with the new-dictionary broadcast.
     */
    public static void install() {
        // The application context, so the worker thread holds no activity.
        final Context context = FotoApplication.getInstance();
        // Unpacking runs off the main thread; if extraction fails, nothing is broadcast.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (AndUn7z.extractAssets(context, ENGLISH_ASSET, DeviceAppUtils.getDictsDir())) {
                    context.sendBroadcast(new Intent(ACTION_NEW_DICT));
                }
            }
        }, "DictionaryInstaller").start();
    }

    /**
     * Returns the dictionary name for a locale: "language_country" when that has a dictionary
     * (pt_BR gives "pt_br"), else the language ("de_AT" gives "de"), else null.
     */
    public static String getDictionaryLocale(Locale locale) {
        // Locale.ROOT keeps the lowercasing free of locale rules, such as Turkish dotless i.
        String language = locale.getLanguage().toLowerCase(Locale.ROOT);
        // Newer JDKs report the current ISO codes; the dictionaries use the legacy ones Android uses.
        if (language.equals("he")) {
            language = "iw";
        } else if (language.equals("id")) {
            language = "in";
        } else if (language.equals("fil")) {
            language = "tl";
        }
        String country = locale.getCountry().toLowerCase(Locale.ROOT);
        // With no country, "en" would be tried as "en_"; the empty check skips that.
        if (!country.isEmpty() && Arrays.asList(AppConfig.supportedLocales).contains(language + "_" + country)) {
            return language + "_" + country;
        }
        // Fallback: "de_AT" has no entry, so "de" is tried.
        if (Arrays.asList(AppConfig.supportedLocales).contains(language)) {
            return language;
        }
        // No dictionary for this locale; callers must handle null.
        return null;
    }
}
