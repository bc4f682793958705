/*
 * Answers questions about the phone's language from the default Locale, read afresh on each call
 * so a change of language shows at once; the Chinese checks build on one another, and simplified
 * Chinese is any Chinese that is not traditional.
 */
package com.galsaza.utils;

import java.util.Locale;

/** The language the phone is set to. */
public class LanguageUtils {
    private static Locale locale() {
        return Locale.getDefault();
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(locale().getLanguage());
    }

    public static boolean isTraditionalChinese() {
        Locale l = locale();
        // Traditional when the script is Hant or the region is Taiwan, Hong Kong or Macau: "zh-TW"
        // and "zh-Hant" are traditional, while "zh-CN" and plain "zh" are simplified.
        return isChineseLanguage() && ("Hant".equals(l.getScript()) || "TW".equals(l.getCountry())
                || "HK".equals(l.getCountry()) || "MO".equals(l.getCountry()));
    }

    public static boolean isSimplifiedChinese() {
        return isChineseLanguage() && !isTraditionalChinese();
    }

    public static boolean isKorean() {
        return "ko".equals(locale().getLanguage());
    }

    public static boolean isGerman() {
        return "de".equals(locale().getLanguage());
    }

    /** language and country, such as "en-us" */
    public static String getLocaleCode() {
        Locale l = locale();
        return l.getCountry().isEmpty() ? l.getLanguage() : l.getLanguage() + "-" + l.getCountry().toLowerCase(Locale.ROOT);
    }

    public static String getLanguageCode() {
        return locale().getLanguage();
    }
}
