// Stand-in for the Google Play Billing Library (com.android.billingclient.api): the response code of a billing call.
package com.android.billingclient.api;

/**
 * Carries no debug message, unlike the real BillingResult.
 */
public final class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
