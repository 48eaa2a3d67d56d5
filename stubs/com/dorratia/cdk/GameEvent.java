// Stand-in for the Dorratia host SDK (com.dorratia.cdk): one entry of the host's event json
// (name, analytics token, value), made by EventJsonUtil.load.
package com.dorratia.cdk;

public class GameEvent {
    private final String eventName;
    private final String eventToken;
    private final String eventValue;

    GameEvent(String eventName, String eventToken, String eventValue) {
        this.eventName = eventName;
        this.eventToken = eventToken;
        this.eventValue = eventValue;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getEventValue() {
        return eventValue;
    }
}
