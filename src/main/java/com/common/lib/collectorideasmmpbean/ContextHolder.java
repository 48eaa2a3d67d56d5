/*
 * One instance, created when the class loads, holds a single context; each setContext replaces the
 * previous one and keeps the new one referenced until it is replaced.
 */
package com.common.lib.collectorideasmmpbean;

import android.content.Context;

/** Keeps the activity that opened the phone bind screen. */
public class ContextHolder {
    private static final ContextHolder instance = new ContextHolder();
    private Context context;

    public static ContextHolder getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
