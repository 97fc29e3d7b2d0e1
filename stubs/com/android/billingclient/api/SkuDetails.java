// Stand-in for Play billing's SkuDetails: the product id and type found for a query.
package com.android.billingclient.api;

/**
 * Holds no price, title or description, unlike Play billing's SkuDetails.
 */
public final class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }
}
