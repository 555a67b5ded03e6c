// Stand-in for Google Play billing's record of one purchase.
package com.pelleto.core.InAppManager;

public class Purchase {
    String mSku;
    String mOrderId;
    String mToken;
    String mDeveloperPayload;

    /**
     * The real Purchase parses these from store JSON plus a signature.
     */
    public Purchase(String sku, String orderId, String token, String developerPayload) {
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getToken() {
        return mToken;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
