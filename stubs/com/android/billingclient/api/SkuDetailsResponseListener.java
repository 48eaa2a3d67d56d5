// Stand-in for the Google Play Billing Library (com.android.billingclient.api): a listener the local billing stand-in calls.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
