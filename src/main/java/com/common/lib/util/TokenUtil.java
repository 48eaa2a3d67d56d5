/*
 * Writes under the same token key that finishLogin writes and that ParamsFactory.buildUrl reads.
 */
package com.common.lib.util;

import android.content.Context;

/** Keeps the login token. */
public class TokenUtil {

    public static void save(Context context, String token) {
        PreferenceUtil.put(context, "token", token);
    }
}
