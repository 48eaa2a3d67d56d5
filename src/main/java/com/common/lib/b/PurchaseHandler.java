/*
 * Sends the purchase's raw JSON to ErrorReporter under a fixed tag and then asks GameBaseCommonApi
 * to consume it by its token. The report always runs before the consume.
 */
package com.common.lib.b;

import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.common.lib.pouchesdemesnemmpbase.GameBaseCommonApi;
import com.common.lib.util.ErrorReporter;

/** A purchase that came back with no order id is reported and consumed, so it no longer blocks the product. */
public class PurchaseHandler {
    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final PurchaseHandler instance = new PurchaseHandler();

    public static PurchaseHandler getInstance() {
        return instance;
    }

    public void handle(Context context, Purchase purchase) {
        ErrorReporter.reportError(purchase.getOriginalJson(), "purchase_without_order_id");
        GameBaseCommonApi.consumePre(purchase.getPurchaseToken());
    }
}
