// Stand-in for the Google Play Billing Library (com.android.billingclient.api): a local
// billing client that answers UNPAID by default. Every purchase flow ends USER_CANCELED with an
// empty list, unless a test has called payNextPurchase first: then the next flow ends OK with
// one Purchase that stays owned (queryPurchasesAsync lists it) until it is consumed. Owned
// purchases are kept for the whole process, as a device keeps them across clients. Every
// listener callback is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;

        private BillingResponseCode() {
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";

        private SkuType() {
        }
    }

    private static final List<Purchase> OWNED = new ArrayList<>();
    private static int purchaseCount;
    /** null: the next flow is cancelled; otherwise it is paid, with or without an order id. */
    private static Boolean nextPurchaseWithOrderId;

    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * Test hook: the next launchBillingFlow (of any client) ends OK with one Purchase
     * (orderId "GPA.&lt;n&gt;", or "" when withOrderId is false; purchaseToken "token-&lt;n&gt;").
     */
    public static synchronized void payNextPurchase(boolean withOrderId) {
        nextPurchaseWithOrderId = withOrderId;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener, where the real Builder.build throws
         * IllegalArgumentException; purchase flows then report to nobody.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                // Setup always succeeds here, and onBillingServiceDisconnected is never called.
                stateListener.onBillingSetupFinished(ok());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Answers OK with the paid purchases not consumed yet. */
    public void queryPurchasesAsync(String skuType, final PurchasesResponseListener responseListener) {
        final List<Purchase> owned;
        synchronized (BillingClient.class) {
            owned = new ArrayList<>(OWNED);
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onQueryPurchasesResponse(ok(), owned);
            }
        });
    }

    /** Answers OK with one product per requested sku, each at $0.99. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, "$0.99", 990000L, "USD"));
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onSkuDetailsResponse(ok(), details);
            }
        });
    }

    /**
     * Works whether or not startConnection has run, where the real client answers
     * SERVICE_DISCONNECTED; the activity is ignored and no purchase screen is shown.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase;
        synchronized (BillingClient.class) {
            if (nextPurchaseWithOrderId == null) {
                purchase = null;
            } else {
                purchase = makePurchase(params, nextPurchaseWithOrderId);
                nextPurchaseWithOrderId = null;
                OWNED.add(purchase);
            }
        }
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (purchase != null) {
                        listener.onPurchasesUpdated(ok(), new ArrayList<>(Collections.singletonList(purchase)));
                    } else {
                        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED),
                                new ArrayList<Purchase>());
                    }
                }
            });
        }
        return ok();
    }

    /** Answers OK with the token and drops that purchase from the owned ones. */
    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener responseListener) {
        final String token = params.purchaseToken;
        synchronized (BillingClient.class) {
            for (int i = OWNED.size() - 1; i >= 0; i--) {
                if (OWNED.get(i).getPurchaseToken().equals(token)) {
                    OWNED.remove(i);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                responseListener.onConsumeResponse(ok(), token);
            }
        });
    }

    private static Purchase makePurchase(BillingFlowParams params, boolean withOrderId) {
        int n = ++purchaseCount;
        String orderId = withOrderId ? "GPA." + n : "";
        String token = "token-" + n;
        JSONObject json = new JSONObject();
        try {
            json.put("orderId", orderId);
            json.put("productId", params.skuDetails == null ? "" : params.skuDetails.getSku());
            json.put("purchaseToken", token);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId == null ? "" : params.obfuscatedProfileId);
            json.put("purchaseState", 1);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new Purchase(orderId, token, json.toString(), "local-signature-" + n);
    }

    private static BillingResult ok() {
        return new BillingResult(BillingResponseCode.OK);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
