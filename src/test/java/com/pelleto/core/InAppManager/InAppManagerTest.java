/*
 * Tests the billing manager through the real ArzamasKing activity, with IabHelper's static
 * catalogue, owned map and paid switch acting as the store, and ShadowInAppManager capturing the
 * manager and recording its native calls. Each test resets that state, starts the activity, acts
 * on the captured manager and idles the main looper so posted callbacks run, then checks the calls
 * and what stays owned.
 */
package com.pelleto.core.InAppManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.pelleto.core.Common.Logger;
import com.telmera.arzamasking.ArzamasKing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InAppManagerTest {
    private static final String COINS = "com.telmera.arzamasking.15000";
    private static final String SHARIKOV = "com.telmera.arzamasking.sharikov";
    // never in the store's catalogue
    private static final String ADRI = "com.telmera.arzamasking.adri";

    private ActivityController<ArzamasKing> mController;
    private ArzamasKing mActivity;

    @Before
    public void setUp() {
        // Static state outlives each test, so it is reset here; only COINS and SHARIKOV are
        // offered, and purchases are declined unless a test sets sPaid.
        IabHelper.sCatalogue.clear();
        IabHelper.sOwned.clear();
        IabHelper.sPaid = false;
        IabHelper.sCatalogue.put(COINS, "$0.99");
        IabHelper.sCatalogue.put(SHARIKOV, "$1.99");
        ShadowInAppManager.sCalls.clear();
    }

    /**
     * By the time setup() returns, the posted billing setup and inventory query have run;
     * assertions made right after start() rely on this.
     */
    private void start() {
        mController = Robolectric.buildActivity(ArzamasKing.class).setup();
        mActivity = mController.get();
    }

    /**
     * Answers the opened screen with resultCode and no data, then idles so that posted callbacks,
     * such as a consume, run before the caller checks.
     */
    private Intent buy(String sku, int resultCode) {
        ShadowInAppManager.sInAppManager.InAppPurchase(sku);
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        shadowOf(mActivity).receiveResult(screen, resultCode, null);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Exactly one call, with sku as both game and store SKU; order id and token vary per purchase,
     * so only their presence is checked.
     */
    private void assertProvided(String sku) {
        assertEquals(1, ShadowInAppManager.sCalls.size());
        List<String> call = ShadowInAppManager.sCalls.get(0);
        assertEquals(Arrays.asList("ProvideContentNative", sku, sku), call.subList(0, 3));
        assertNotNull(call.get(3));
        assertNotNull(call.get(4));
    }

    @Test
    public void startSetsUpBillingProcessesOwnedItemsThenFetchesPrices() {
        // onCreate sets this switch again from GameConfig, so its value after start() is
        // GameConfig's.
        Logger.setLogEnabled(false);
        ShadowInAppManager.sInAppManager = null;
        // Already owned at start, so setup must provide it with its stored order and token.
        IabHelper.sOwned.put(SHARIKOV, new Purchase(SHARIKOV, "order.0", "token.0", ""));
        start();
        assertNotNull(ShadowInAppManager.sInAppManager);
        assertFalse(ShadowLog.getLogsForTag("InAppManager").isEmpty());
        assertEquals(Arrays.asList(Arrays.asList("ProvideContentNative", SHARIKOV, SHARIKOV, "order.0", "token.0")),
                ShadowInAppManager.sCalls);
        assertEquals("$1.99", ShadowInAppManager.sInAppManager.GetPrice(SHARIKOV));
    }

    @Test
    public void pricesComeFromTheStore() {
        start();
        InAppManager manager = ShadowInAppManager.sInAppManager;
        assertEquals("$0.99", manager.GetPrice(COINS));
        assertEquals("$1.99", manager.GetPrice(SHARIKOV));
        assertEquals("", manager.GetPrice(ADRI));
        assertEquals("", manager.GetPrice("com.telmera.arzamasking.unknown"));
    }

    @Test
    public void cancelledPurchaseTellsTheGame() {
        start();
        buy(COINS, Activity.RESULT_CANCELED);
        // A cancel reaches the game with a null SKU, and nothing is provided.
        assertEquals(Arrays.asList(Arrays.asList("UserCancelledNative", null)), ShadowInAppManager.sCalls);
    }

    @Test
    public void unpaidPurchaseShowsTheBillingError() {
        start();
        buy(COINS, Activity.RESULT_OK);
        assertEquals(1, ShadowInAppManager.sCalls.size());
        // The title argument is this error key, and nothing becomes owned.
        assertEquals(Arrays.asList("ShowBillingErrorMessageNative", "billing.android.error.purchasing.error"),
                ShadowInAppManager.sCalls.get(0).subList(0, 2));
        assertTrue(IabHelper.sOwned.isEmpty());
    }

    @Test
    public void paidConsumableIsConsumedThenProvided() {
        IabHelper.sPaid = true;
        start();
        Intent screen = buy(COINS, Activity.RESULT_OK);
        assertEquals(COINS, screen.getStringExtra(IabHelper.EXTRA_SKU));
        assertProvided(COINS);
        // An empty sOwned shows that the manager consumed COINS; IsPaid records the payment.
        assertTrue(IabHelper.sOwned.isEmpty());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(mActivity).getBoolean("IsPaid", false));
    }

    @Test
    public void skuMissingFromTheListOpensNoPurchaseScreen() {
        start();
        // This SKU is outside the manager's item list, so no purchase screen starts.
        ShadowInAppManager.sInAppManager.InAppPurchase("com.telmera.arzamasking.unknown");
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void managedItemIsRestoredAndProvidedAgainAfterRestart() {
        IabHelper.sPaid = true;
        start();
        buy(SHARIKOV, Activity.RESULT_OK);
        assertProvided(SHARIKOV);

        // Cleared so that each assertProvided sees only the next step; RestorePurchases posts its
        // query, hence the idle.
        ShadowInAppManager.sCalls.clear();
        ShadowInAppManager.sInAppManager.RestorePurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertProvided(SHARIKOV);

        mController.destroy();
        ShadowInAppManager.sCalls.clear();
        // A new activity builds a new manager, whose setup finds SHARIKOV still owned.
        start();
        assertProvided(SHARIKOV);
    }

    @Test
    public void purchaseAnswerAfterShutDownIsNotHandled() {
        IabHelper.sPaid = true;
        start();
        ShadowInAppManager.sInAppManager.InAppPurchase(COINS);
        Intent screen = shadowOf(mActivity).getNextStartedActivity();
        // Destroyed before the answer arrives, so even with sPaid on, nothing is bought or
        // provided.
        mController.destroy();
        shadowOf(mActivity).receiveResult(screen, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowInAppManager.sCalls.isEmpty());
        assertTrue(IabHelper.sOwned.isEmpty());
    }

    @Test
    public void skuLookupsFindTheListEntryEitherWay() {
        String sku = "com.telmera.arzamasking.joey";
        assertEquals(sku, InAppManager.getInAppSkuMarket(sku));
        assertEquals(sku, InAppManager.getInAppSkuGame(sku));
        assertTrue(InAppManager.getInAppBySku(sku).getIsManaged());
        assertEquals("", InAppManager.getInAppSkuMarket("unknown"));
        assertEquals("", InAppManager.getInAppSkuGame("unknown"));
        assertNull(InAppManager.getInAppBySku("unknown"));
    }
}
