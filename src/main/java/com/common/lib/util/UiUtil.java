/*
 * Thin wrappers over Context resources, display metrics and LayoutInflater.
 */
package com.common.lib.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/** Small view helpers. */
public class UiUtil {

    public static String getString(Context context, int id) {
        return context.getString(id);
    }

    public static View inflate(Context context, int layoutId) {
        // With a null parent, the root's layout_ attributes are not applied until the view is
        // added to a parent.
        return LayoutInflater.from(context).inflate(layoutId, null);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5, where truncating alone gives 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
