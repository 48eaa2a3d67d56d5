/*
 * All three methods return Locale.getDefault().toString(), read fresh on each call, so a change of
 * the default locale shows at once.
 */
package com.common.lib.util;

import java.util.Locale;

/** The device's locale, e.g. en_US. */
public class LocaleUtil {

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String getLanguage() {
        return getLocale();
    }

    public static String getDefaultLanguage() {
        return getLocale();
    }
}
