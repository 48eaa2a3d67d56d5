// Stand-in for the Adjust SDK (com.adjust.sdk): one event to track; of what it is given it keeps
// the token and the order id, which the recorded events are read by.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    /**
     * Ignored here, while the real AdjustEvent sends these parameters along.
     */
    public void addCallbackParameter(String key, String value) {
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue, String currency) {
    }

    public String getEventToken() {
        return eventToken;
    }

    public String getOrderId() {
        return orderId;
    }
}
