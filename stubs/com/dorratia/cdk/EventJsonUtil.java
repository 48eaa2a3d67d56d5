// Stand-in for the Dorratia host SDK (com.dorratia.cdk): holds the host's event json
// {"point_type":"...","events":[{"event_id","event_name","event_token","event_value"}, ...]}
// once the host has loaded it, and looks events up by id.
package com.dorratia.cdk;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventJsonUtil {
    private static final Map<String, GameEvent> EVENTS = new LinkedHashMap<>();
    private static String pointType;

    private EventJsonUtil() {
    }

    /** Replaces the loaded events with those of the given json; bad json leaves none loaded. */
    public static synchronized void load(String json) {
        EVENTS.clear();
        pointType = null;
        if (json == null) {
            return;
        }
        try {
            JSONObject root = new JSONObject(json);
            pointType = root.optString("point_type", null);
            JSONArray events = root.optJSONArray("events");
            if (events == null) {
                return;
            }
            for (int i = 0; i < events.length(); i++) {
                JSONObject e = events.optJSONObject(i);
                if (e == null) {
                    continue;
                }
                String id = e.optString("event_id");
                EVENTS.put(id, new GameEvent(e.optString("event_name"), e.optString("event_token"),
                        e.optString("event_value")));
            }
        } catch (JSONException e) {
            Log.e("EventJsonUtil", "bad event json: " + e.getMessage());
        }
    }

    /** The event with this id, or null when the loaded json has none. */
    public static synchronized GameEvent getGameEventById(String id) {
        return id == null ? null : EVENTS.get(id);
    }

    /** The loaded point_type, or null before a load. */
    public static synchronized String getPointType() {
        return pointType;
    }
}
