// Stand-in for Google Play billing's inventory: the owned purchases and the details of the SKUs asked for.
package com.pelleto.core.InAppManager;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases) {
        mPurchaseMap = new HashMap<String, Purchase>(purchases);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
