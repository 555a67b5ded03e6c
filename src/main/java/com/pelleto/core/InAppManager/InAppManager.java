/*
 * Drives in-app billing through IabHelper and reports results to native code. The constructor
 * starts helper setup; on success an inventory query passes any owned configured item to
 * ProcessPurchase, then CheckPrices fetches store prices into the shared static InApp objects. A
 * purchase runs from InAppPurchase, through the host's forwarding of onActivityResult, to
 * mPurchaseFinishedListener and ProcessPurchase, which consumes items not marked managed before
 * ProvideContent and provides managed ones at once. Every callback returns early once onDestroy
 * has set mHelper to null.
 */
package com.pelleto.core.InAppManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelleto.core.Common.GameConfig;
import com.pelleto.core.Common.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InAppManager {
    private Context mContext;
    private IabHelper mHelper;
    private String mPackageName;
    private String mBase64EncodedPublicKey;

    /**
     * Loaded once per process and shared by all instances; mGotPricesListener writes prices into
     * these same InApp objects and GetPrice reads them back.
     */
    public static final List<InApp> inAppsList = GameConfig.getInapsList();

    /**
     * Accepts either a game or a store SKU and returns the store SKU of the first match, or an
     * empty string when nothing matches.
     */
    public static String getInAppSkuMarket(String skuGame) {
        for (int i = 0; i < inAppsList.size(); i++) {
            InApp inApp = inAppsList.get(i);
            if (inApp.getSkuGame().equals(skuGame) || inApp.getSkuMarket().equals(skuGame))
                return inApp.getSkuMarket();
        }
        return "";
    }

    public static String getInAppSkuGame(String skuMarket) {
        for (int i = 0; i < inAppsList.size(); i++) {
            InApp inApp = inAppsList.get(i);
            if (inApp.getSkuMarket().equals(skuMarket) || inApp.getSkuGame().equals(skuMarket))
                return inApp.getSkuGame();
        }
        return "";
    }

    /**
     * Same two-way match, but returns the InApp itself or null for an unknown SKU; callers either
     * test for null or catch the resulting exception.
     */
    public static InApp getInAppBySku(String sku)
    {
        for (int i = 0; i < inAppsList.size(); i++) {
            InApp inApp = inAppsList.get(i);
            if (inApp.getSkuMarket().equals(sku) || inApp.getSkuGame().equals(sku))
                return inApp;
        }
        return null;
    }

    private final String TAG = "InAppManager";
    /**
     * Request code given to launchPurchaseFlow, so the result forwarded through onActivityResult
     * can be matched to this purchase flow.
     */
    static final int RC_REQUEST = 10001;

    public native void InitJniBrige();

    public native void ProvideContentNative(String skuGame, String skuMarket, String orderId, String token);

    public native void ShowBillingErrorMessageNative(String title, String message);

    public native void UserCancelledNative(String sku);

    public InAppManager(Context context, String base64EncodedPublicKey) {
        // Called first, before setup starts any callback that can reach the other native methods.
        InitJniBrige();
        mPackageName = context.getPackageName();
        mBase64EncodedPublicKey = base64EncodedPublicKey;

        mContext = context;

        Logger.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mContext, mBase64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        Logger.d(TAG, "Starting setup.");
        // Setup is asynchronous; the listener fields below are instance initializers, so they are
        // already assigned when this callback runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Logger.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    ShowMessage("billing.android.error.billing.setup", result.toString());
                    return;
                }

                // Covers onDestroy having run while setup was still in progress.
                if (mHelper == null) {
                    return;
                }

                Logger.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // If another helper operation is in progress, the exception is only printed
                    // and this query is not retried.
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

    }
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Logger.d(TAG, "Query inventory finished.");

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                ShowMessage("billing.android.error.inventy.query", result.toString());
                return;
            }

            Logger.d(TAG, "Query inventory was successful.");

				/*
				 * Check for items we own and process each purchase that
				 * passes verifyDeveloperPayload().
				 */

            for (int i = 0; i < inAppsList.size(); i++) {
                InApp inApp = inAppsList.get(i);

                Logger.d(TAG, "Processing: " + inApp.getSkuMarket());
                // Only SKUs from inAppsList are looked up, so owned store items missing from the
                // list are ignored.
                Purchase purchase = inventory.getPurchase(inApp
                        .getSkuMarket());
                if (purchase != null && verifyDeveloperPayload(purchase)) {
                    // Owned purchases go through the same consume-or-provide path as new ones, so
                    // an item left unconsumed is delivered on a later query.
                    ProcessPurchase(purchase);
                }
            }

            Logger.d(TAG, "Initial inventory query finished;.");
            // Prices are requested only after this query ends, because the helper throws if a
            // second async operation starts while one runs.
            CheckPrices();
        }
    };

    IabHelper.QueryInventoryFinishedListener mGotPricesListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                Logger.e(TAG, "Can't get inventory for prices");
            } else {
                if (inventory != null) {
                    try {
                        // Reads the helper's SKU map directly; any exception in the loop, such as
                        // a SKU missing from inAppsList, is logged below and ends the loop.
                        for (Map.Entry<String, SkuDetails> entry : inventory
                                .mSkuMap.entrySet()) {
                            SkuDetails skuDetails = entry.getValue();

                            InApp inApp = getInAppBySku(skuDetails.getSku());
                            String value = skuDetails.getPrice();
                            Logger.d(TAG, "key: " + inApp.getSkuMarket()
                                    + " value: " + value);
                            inApp.setPrice(value);
                        }

                        Logger.d(TAG, "mGotPricesListener query finished;.");
                    } catch (Exception e) {
                        Logger.e(TAG, e);
                    }
                }
            }
        }
    };

    /**
     * Returns the price last stored by mGotPricesListener; for an unknown SKU, getInAppBySku
     * returns null and the caught exception leaves the empty string.
     */
    public String GetPrice(String sku) {
        String price = "";
        try {
            price = getInAppBySku(sku).getPrice();
        } catch (Exception e)
        {
            Logger.e(e);
        }
        return price;
    }

    public void CheckPrices() {

        List<String> skuList = new ArrayList<String>();
        // Passed empty, so details are requested only for the store SKUs in skuList.
        List<String> tokenList = new ArrayList<String>();

        for (int i = 0; i < inAppsList.size(); i++) {
            InApp inApp = inAppsList.get(i);
            skuList.add(inApp.getSkuMarket());
        }

        try {
            // The true flag asks the helper for item details as well as purchases, which fills the
            // SKU map that mGotPricesListener reads.
            mHelper.queryInventoryAsync(true, skuList, tokenList,
                    mGotPricesListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void InAppPurchase(String gameSku) {
        String skuMarket;

        Logger.d(TAG, "Launching purchase flow for: " + gameSku);

        // Unknown SKUs are rejected before any store call; the lookup accepts a game or a store
        // SKU, and the store one is sent.
        if (getInAppBySku(gameSku) == null) {
            Logger.e(TAG,
                    "Developer error: Can't find sku in the mInApps: "
                            + gameSku);
            return;
        }

        String payload = "";
        skuMarket = getInAppBySku(gameSku).getSkuMarket();

        try {
            // Requires mContext to be an Activity; the result arrives only if that activity
            // forwards onActivityResult to this class.
            mHelper.launchPurchaseFlow((Activity)mContext, skuMarket,
                    RC_REQUEST, mPurchaseFinishedListener,
                    payload);
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void RestorePurchases() {
        Logger.d(TAG, "RestorePurchases");

        Activity activity = (Activity) mContext;
        // Runs on the UI thread and reuses the startup listener, so restored items are processed
        // and prices fetched again, as at launch.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null)
            return false;

        // True means the helper handled the result and the caller should skip its own handling.
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            Logger.d(TAG, "onActivityResult handled by IABUtil.");
            return true;
        }
        return false;
    }

    private void ShowMessage(String key, String message) {
        Logger.d(TAG, "ShowMessage: " + key + " " + (message != null ? message : ""));

        // The key string goes to native code as the title of the error to show.
        ShowBillingErrorMessageNative(key, message);
    }

    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {

        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            if (mHelper == null)
                return;

            if (result.isFailure()) {
                // Response -1005 is treated as a user cancel and reported to native code instead
                // of an error; purchase may be null then, in which case a null SKU is sent.
                if (result.mResponse != -1005) {
                    ShowMessage("billing.android.error.purchasing.error", result.toString());
                } else if (result.mResponse == -1005) {
                    Logger.d(TAG, "Purchase cancelled, let's make callback");
                    // Purchase cancelled, let's make callback
                    if (purchase == null) {
                        UserCancelledNative(null);
                    } else {
                        UserCancelledNative(purchase.getSku());
                    }
                }
                return;
            }

            if (!verifyDeveloperPayload(purchase)) {
                ShowMessage("billing.android.error.bad.payload", "");
                return;
            }

            Logger.d(TAG, "Purchase successful.");

            ProcessPurchase(purchase);
        }
    };

    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();

        return true;
    }

    void ProcessPurchase(Purchase purchase) {
        // Looked up by the purchase's store SKU; an unknown SKU shows an error and nothing is
        // provided.
        InApp inApp = getInAppBySku(purchase.getSku());

        if (inApp == null) {
            ShowMessage("billing.android.error.unknown.sku", purchase.getSku());
            return;
        }

        // Items not marked managed are consumed first so they can be bought again, and content
        // follows only a successful consume; managed items are provided at once.
        if (!inApp.getIsManaged()) {
            Logger.d(TAG, "Starting consumption");
            try {
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        } else
            ProvideContent(purchase);
    }

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

            Logger.d(TAG, "Consumption finished. Purchase: " + purchase
                    + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.isSuccess()) {
                Logger.d(TAG, "Consumption successful. Provisioning.");

                ProvideContent(purchase);
            } else {
                // A failed consume provides nothing; the purchase stays owned, so the next
                // inventory query tries it again.
                ShowMessage("billing.android.error.consume.fail", result.toString());
            }

            Logger.d(TAG, "End consumption flow.");
        }
    };

    private void ProvideContent(Purchase purchase) {
        String sku = purchase.getSku();

        Logger.d(TAG, "PURCHASE SUCCESSFULL: " + sku);

        // Maps the store SKU to the game SKU for native code; the result is an empty string if the
        // SKU is not configured.
        String skuGame = InAppManager.getInAppSkuGame(sku);
        ProvideContentNative(skuGame, purchase.getSku(), purchase.getOrderId(), purchase.getToken());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor edit = prefs.edit();
        // Records that a purchase was delivered; commit writes synchronously, and nothing in this
        // class clears the flag.
        edit.putBoolean("IsPaid", true);
        edit.commit();
    }

    public void onDestroy() {
        Logger.d(TAG, "Destroying helper.");
        if (mHelper != null)
            try {
                mHelper.dispose();
            } catch (IabHelper.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        // Cleared even if dispose threw, so pending callbacks reach their null checks and return.
        mHelper = null;
    }
}
