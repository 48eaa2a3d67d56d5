/*
 * Sends an ACTION_VIEW intent for the parsed url. When no installed app can handle it, the failure
 * is only reported to the log and the caller carries on.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/** Opens a link in the app that handles it, e.g. the browser. */
public class UrlOpener {

    public static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            ErrorReporter.reportError(e.getMessage(), "open_url");
        }
    }
}
