// Stand-in for the Google Play Billing Library (com.android.billingclient.api): a listener the local billing stand-in calls.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
