// Stand-in for Google Play billing's details of one SKU in the store: its SKU and price.
package com.pelleto.core.InAppManager;

public class SkuDetails {
    String mSku;
    String mPrice;

    /**
     * Real SkuDetails parses these from JSON.
     */
    public SkuDetails(String sku, String price) {
        mSku = sku;
        mPrice = price;
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
