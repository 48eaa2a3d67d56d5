/*
 * A single shared list of Activities, kept in the order in which add was called. Screens add and
 * remove themselves, and finishAll or backTo close them in bulk.
 */
package com.common.lib.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The SDK's open screens, oldest first. */
public class ActivityStack {
    private static final ActivityStack instance = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return instance;
    }

    public void add(Activity activity) {
        activities.add(activity);
    }

    public void remove(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, because finish may lead a screen to call remove on this list while
        // the loop is running.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is cleared afterwards, so nothing stays listed even if a screen never calls
        // remove.
        activities.clear();
    }

    /** Finishes the screens above the newest one of the given class, or all when none is open. */
    public void backTo(Class<?> screen) {
        // Walks from the newest screen down and matches the exact class only. For example, with
        // [A, B, C], backTo(A's class) finishes C, then B, then stops at A, leaving [A].
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i);
            if (activity.getClass() == screen) {
                return;
            }
            activity.finish();
            activities.remove(i);
        }
    }
}
