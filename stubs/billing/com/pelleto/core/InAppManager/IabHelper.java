// Stand-in for Google Play's in-app billing helper, which can't be had here; it is not Google Play.
// The store it stands for: a catalogue of SKU -> price, the purchases it counts as owned and a
// paid switch. Whoever runs the app fills the catalogue; the switch is off, so every purchase is
// declined as unpaid. Results reach their listeners on the main thread.
package com.pelleto.core.InAppManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.pelleto.core.Common.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IabHelper {
    public static final String ACTION_PURCHASE = "com.pelleto.core.InAppManager.PURCHASE";
    public static final String EXTRA_SKU = "sku";

    static final Map<String, String> sCatalogue = new HashMap<String, String>();
    static final Map<String, Purchase> sOwned = new HashMap<String, Purchase>();
    static boolean sPaid = false;
    private static int sOrderCount = 0;

    private final String TAG = "IabHelper";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mDisposed = false;
    private String mAsyncOperation = null;

    private int mRequestCode;
    private String mPurchasingSku;
    private String mPurchasePayload;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * Context and key are ignored here; the real helper keeps the key to verify each purchase's
     * signature.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * Always reports success on the main looper, whereas the real helper binds to Play's billing
     * service and can report billing as unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(0, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("refresh inventory");
        post(new Runnable() {
            public void run() {
                Inventory inventory = new Inventory(sOwned);
                if (querySkuDetails) {
                    for (String sku : moreItemSkus) {
                        if (sCatalogue.containsKey(sku))
                            inventory.mSkuMap.put(sku, new SkuDetails(sku, sCatalogue.get(sku)));
                    }
                }
                flagEndAsync();
                listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
            }
        });
    }

    /**
     * Starts a plain Intent for ACTION_PURCHASE, whereas the real helper asks the billing service
     * for a buy intent and launches that.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        flagStartAsync("launchPurchaseFlow");
        logDebug("Opening the purchase screen for " + sku);
        mRequestCode = requestCode;
        mPurchasingSku = sku;
        mPurchasePayload = payload;
        mPurchaseListener = listener;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(EXTRA_SKU, sku), requestCode);
    }

    /**
     * The data Intent is ignored and the outcome comes from resultCode, sCatalogue and sPaid,
     * whereas the real helper reads the response code and purchase data from data and verifies the
     * signature.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null)
            return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();

        Purchase purchase = null;
        IabResult result;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(-1005, "User canceled.");
        } else if (!sCatalogue.containsKey(mPurchasingSku)) {
            result = new IabResult(4, "Item unavailable: " + mPurchasingSku);
        } else if (!sPaid) {
            result = new IabResult(6, "Payment declined.");
        } else {
            purchase = new Purchase(mPurchasingSku, "order." + (++sOrderCount),
                    UUID.randomUUID().toString(), mPurchasePayload);
            sOwned.put(mPurchasingSku, purchase);
            result = new IabResult(0, "Success");
        }
        logDebug("Purchase result: " + result);
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        post(new Runnable() {
            public void run() {
                flagEndAsync();
                if (sOwned.remove(purchase.getSku(), purchase))
                    listener.onConsumeFinished(purchase, new IabResult(0, "Consumed " + purchase.getSku()));
                else
                    listener.onConsumeFinished(purchase, new IabResult(8, "Item not owned: " + purchase.getSku()));
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        logDebug("Disposing.");
        mDisposed = true;
        mPurchaseListener = null;
    }

    private void post(final Runnable result) {
        mHandler.post(new Runnable() {
            public void run() {
                if (!mDisposed)
                    result.run();
            }
        });
    }

    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncOperation != null)
            throw new IabAsyncInProgressException("Can't start " + operation + " because "
                    + mAsyncOperation + " is in progress.");
        mAsyncOperation = operation;
    }

    private void flagEndAsync() {
        mAsyncOperation = null;
    }

    private void logDebug(String message) {
        if (mDebugLog)
            Logger.d(TAG, message);
    }
}
