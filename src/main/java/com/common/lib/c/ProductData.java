/*
 * Holds five product strings with setters and no getters in this class; AppState keeps one through
 * setProductData and returns it from getProductData.
 */
package com.common.lib.c;

/** The Google Play product being bought, sent with the purchase check. */
public class ProductData {
    private String id;
    /**
     * price and price_amount are separate strings set independently; nothing here checks that they
     * agree.
     */
    private String price;
    private String title;
    private String price_amount;
    private String price_currency_code;

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPrice_amount(String price_amount) {
        this.price_amount = price_amount;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }
}
