// Stand-in for the Google Play Billing Library (com.android.billingclient.api): the details of one in-app product, as the local stand-in makes them.
package com.android.billingclient.api;

/**
 * Holds no json, description or product type, unlike the real SkuDetails, which is read from
 * Play's json.
 */
public class SkuDetails {
    private final String sku;
    private final String price;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String price, long priceAmountMicros, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /** The local stand-in titles a product with its sku. */
    public String getTitle() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
