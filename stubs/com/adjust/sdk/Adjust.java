// Stand-in for the Adjust SDK (com.adjust.sdk): records tracked events in a process-wide list
// (read with getTrackedEvents()) instead of sending them, and answers a stable local adid.
package com.adjust.sdk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Adjust {
    private static final String LOCAL_ADID = UUID.nameUUIDFromBytes(
            "local-adjust-device".getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    private static final List<AdjustEvent> TRACKED = new ArrayList<>();

    private Adjust() {
    }

    public static void trackEvent(AdjustEvent event) {
        synchronized (TRACKED) {
            TRACKED.add(event);
        }
    }

    /**
     * Never null here, while the real Adjust.getAdid gives null until the SDK has an adid.
     */
    public static String getAdid() {
        return LOCAL_ADID;
    }

    /** Test hook: a copy of the events tracked so far, oldest first. */
    public static List<AdjustEvent> getTrackedEvents() {
        synchronized (TRACKED) {
            return new ArrayList<>(TRACKED);
        }
    }
}
