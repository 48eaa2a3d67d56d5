/*
 * getLanguage reads back the last string that switchLanguage stored under the language key;
 * nothing here checks that value.
 */
package com.common.lib.util;

import android.content.Context;

/** The language the game chose for the SDK's screens ("" when none): zh_CN, zh_TW or en_US. */
public class LanguageUtil {

    public static String getLanguage(Context context) {
        return (String) PreferenceUtil.get(context, "language", "");
    }

    public static void switchLanguage(Context context, String language) {
        PreferenceUtil.put(context, "language", language);
    }
}
