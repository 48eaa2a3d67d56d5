/*
 * Short toasts. The three error methods all show the network_error string, found by name through
 * ResourceUtil, so that resource must exist in the app's package. showMessage shows the given
 * text.
 */
package com.common.lib.util;

import android.content.Context;
import android.widget.Toast;

/** Tells the player that a request failed. */
public class NetworkErrorHandler {

    public static void showError(Context context) {
        Toast.makeText(context, ResourceUtil.getStringId(context, "network_error"), Toast.LENGTH_SHORT).show();
    }

    public static void showNetworkError(Context context) {
        showError(context);
    }

    public static void handleError(Context context) {
        showError(context);
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
