// Stand-in for the game's native side, which implements InAppManager's four native methods in C++
// on a device. A Robolectric shadow (src/test/resources/robolectric.properties): InitJniBrige keeps
// the InAppManager, as the game does, so the game's calls are made on it; the other three record
// what they receive, in order.
package com.pelleto.core.InAppManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Implements(InAppManager.class)
public class ShadowInAppManager {
    public static InAppManager sInAppManager;
    public static final List<List<String>> sCalls = new ArrayList<List<String>>();

    @RealObject
    private InAppManager mRealObject;

    @Implementation
    protected void InitJniBrige() {
        sInAppManager = mRealObject;
    }

    @Implementation
    protected void ProvideContentNative(String skuGame, String skuMarket, String orderId, String token) {
        sCalls.add(Arrays.asList("ProvideContentNative", skuGame, skuMarket, orderId, token));
    }

    @Implementation
    protected void ShowBillingErrorMessageNative(String title, String message) {
        sCalls.add(Arrays.asList("ShowBillingErrorMessageNative", title, message));
    }

    @Implementation
    protected void UserCancelledNative(String sku) {
        sCalls.add(Arrays.asList("UserCancelledNative", sku));
    }
}
