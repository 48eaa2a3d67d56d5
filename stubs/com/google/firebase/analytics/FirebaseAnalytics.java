// Small replacement for Firebase Analytics (com.google.firebase.analytics): logEvent records
// (name, params) in a process-wide list instead of sending them; getLoggedEvents() and
// getLoggedParams(name) read that list.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();
    private static final List<String> NAMES = new ArrayList<>();
    private static final List<Bundle> PARAMS = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        synchronized (NAMES) {
            NAMES.add(name);
            PARAMS.add(params == null ? null : new Bundle(params));
        }
    }

    /** Test hook: the names of the events logged so far, oldest first. */
    public static List<String> getLoggedEvents() {
        synchronized (NAMES) {
            return new ArrayList<>(NAMES);
        }
    }

    /** Test hook: the params of the last event logged under name, or null if none was. */
    public static Bundle getLoggedParams(String name) {
        synchronized (NAMES) {
            for (int i = NAMES.size() - 1; i >= 0; i--) {
                if (NAMES.get(i).equals(name)) {
                    return PARAMS.get(i);
                }
            }
            return null;
        }
    }
}
