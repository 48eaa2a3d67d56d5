// Stand-in for the Google Play Billing Library (com.android.billingclient.api): one paid in-app purchase, as the local stand-in makes it.
package com.android.billingclient.api;

/**
 * Offers only these getters; the real Purchase also reads state, products and purchase time from
 * its json.
 */
public class Purchase {
    private final String orderId;
    private final String purchaseToken;
    private final String originalJson;
    private final String signature;

    Purchase(String orderId, String purchaseToken, String originalJson, String signature) {
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }
}
