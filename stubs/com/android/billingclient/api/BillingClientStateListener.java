// Stand-in for the Google Play Billing Library (com.android.billingclient.api): a listener the local billing stand-in calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
