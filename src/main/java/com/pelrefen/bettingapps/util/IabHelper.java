/*
 * Talks to the Play billing service through its bound interface to check subscription support,
 * list owned subscriptions and product details, and run a subscription purchase. startSetup must
 * succeed before queryInventoryAsync or launchSubscriptionPurchaseFlow is called. Both of those go
 * through startAsync, which allows one operation at a time until endAsync clears it. Queries run
 * on a thread named "IabHelper" and report on the main thread; a purchase ends when the activity
 * passes its result to handleActivityResult.
 */
package com.pelrefen.bettingapps.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/** Google Play's billing service, version 3. A purchase counts only when its signature verifies. */
public class IabHelper {

    static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * The helper's own failure code, used for a failed bind, an exception, a missing bundle, a
     * cancelled flow or a bad signature.
     */
    private static final int IABHELPER_ERROR = -1000;
    private static final int API_VERSION = 3;
    private static final String SUBS = "subs";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * True only after the service has confirmed subscription support. startAsync refuses all work
     * while it is false, and disposal resets it.
     */
    private boolean mSetupDone;
    private boolean mDisposed;
    /**
     * Set by disposeWhenFinished. When it is set, endAsync finishes the disposal as soon as the
     * running operation ends.
     */
    private boolean mDisposeAfterAsync;
    private String mAsyncOperation;

    /**
     * These two hold an open purchase flow until handleActivityResult matches the request code.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after disposal is ignored, and the listener is not
                // called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(binder);
                // Starts as the error code, so a null interface or a thrown exception reports
                // failure.
                int response = IABHELPER_ERROR;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), SUBS);
                    }
                } catch (Exception e) {
                    Log.w("IabHelper", e);
                }
                // Only code 0 marks setup as done; the listener receives the code either way.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, "Setup"));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        };
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        if (!mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(new IabResult(IABHELPER_ERROR, "Billing service unavailable"));
        }
    }

    public void disposeWhenFinished() {
        mDisposeAfterAsync = true;
        // While an operation is running, only the flag is set, and endAsync calls back here when
        // the operation ends.
        if (mAsyncOperation == null) {
            mDisposed = true;
            mSetupDone = false;
            if (mServiceConn != null) {
                mContext.unbindService(mServiceConn);
            }
            mServiceConn = null;
            mService = null;
            mPurchaseListener = null;
        }
    }

    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener) {
        // Runs on the caller's thread before the worker starts, so a second operation, or one
        // before setup, throws at once.
        startAsync("refresh inventory");
        // Launcher.settle looks for a live thread with this name to know that a query is still
        // running.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                int response;
                try {
                    // Owned subscriptions are listed first. Product details are fetched only when
                    // requested and only while every earlier step returned 0, so the first failing
                    // code is the one reported.
                    response = queryPurchases(inv);
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, "inapp", moreItemSkus);
                    }
                    if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                        response = querySkuDetails(inv, SUBS, moreSubsSkus);
                    }
                } catch (Exception e) {
                    Log.w("IabHelper", e);
                    response = IABHELPER_ERROR;
                }
                final IabResult result = new IabResult(response, "Inventory refresh");
                // endAsync runs on the main thread before the listener. If disposeWhenFinished was
                // called in the meantime, endAsync disposes and the listener is skipped.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        endAsync();
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(result, inv);
                        }
                    }
                });
            }
        }, "IabHelper").start();
    }

    /**
     * Pages through owned subscriptions. Each call passes the previous continuation token,
     * starting with null, until the service returns none or an empty one.
     */
    private int queryPurchases(Inventory inv) throws Exception {
        String continueToken = null;
        do {
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), SUBS, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return response;
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Purchase data and signatures pair up by index. An entry whose signature does not
            // verify is left out of the inventory without any error.
            for (int i = 0; i < purchaseDataList.size(); i++) {
                if (verifyPurchase(purchaseDataList.get(i), signatureList.get(i))) {
                    inv.addPurchase(new Purchase(purchaseDataList.get(i)));
                }
            }
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continueToken));
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inv, String itemType, List<String> skus) throws Exception {
        if (skus == null || skus.isEmpty()) {
            return BILLING_RESPONSE_RESULT_OK;
        }
        Bundle query = new Bundle();
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
        int response = getResponseCode(details);
        if (response == BILLING_RESPONSE_RESULT_OK) {
            for (String json : details.getStringArrayList("DETAILS_LIST")) {
                inv.addSkuDetails(new SkuDetails(json));
            }
        }
        return response;
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener) {
        // startAsync sits outside the try, so an unfinished setup or a running operation throws to
        // the caller instead of reaching the listener.
        startAsync("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, SUBS, "");
            int response = getResponseCode(buyIntentBundle);
            // A refused buy intent ends the operation here and is reported through the listener
            // with no purchase.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                endAsync();
                listener.onIabPurchaseFinished(new IabResult(response, "Buying " + sku), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once the purchase screen is about to start; handleActivityResult uses
            // them to claim the result.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            endAsync();
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_ERROR, "Buying " + sku + ": " + e), null);
        }
    }

    /**
     * Returns false for results this helper did not start, leaving them to the caller. A matched
     * result is reported only once, because the listener is cleared first.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        endAsync();
        // A null intent gives the error code, and an intent whose extras lack a response code
        // counts as 0.
        int response = getResponseCode(data == null ? null : data.getExtras());
        Purchase purchase = null;
        // Worked cases: an activity result that is not OK with code 0 gives -1000. A nonzero code
        // passes through with no purchase. Code 0 with a verifying signature yields a Purchase.
        if (resultCode != Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            response = IABHELPER_ERROR;
        } else if (response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            try {
                if (!verifyPurchase(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
                    throw new SecurityException("signature verification failed");
                }
                purchase = new Purchase(purchaseData);
            } catch (Exception e) {
                Log.w("IabHelper", e);
                response = IABHELPER_ERROR;
            }
        }
        listener.onIabPurchaseFinished(new IabResult(response, "Purchase"), purchase);
        return true;
    }

    private boolean verifyPurchase(String purchaseData, String signature) {
        // A missing key, purchase data or signature fails the check, as does any exception while
        // decoding or verifying.
        if (TextUtils.isEmpty(mSignatureBase64) || TextUtils.isEmpty(purchaseData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            // Verifies the UTF-8 bytes of the data with SHA1withRSA against the X.509-encoded RSA
            // public key given at construction.
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }

    private static int getResponseCode(Bundle b) {
        // A null bundle gives -1000, a bundle without RESPONSE_CODE gives 0, and a stored Integer
        // or Long n gives n.
        Object o = b == null ? IABHELPER_ERROR : b.get("RESPONSE_CODE");
        return o == null ? BILLING_RESPONSE_RESULT_OK : ((Number) o).intValue();
    }

    private void startAsync(String operation) {
        // Rejects work before a successful setup, after disposal, or while another operation is
        // running, and names both states in the message.
        if (!mSetupDone || mAsyncOperation != null) {
            throw new IllegalStateException("Can't " + operation + ": set up " + mSetupDone + ", running " + mAsyncOperation);
        }
        mAsyncOperation = operation;
    }

    private void endAsync() {
        // Clearing first lets a pending disposal go ahead, because disposeWhenFinished disposes
        // only when no operation is named.
        mAsyncOperation = null;
        if (mDisposeAfterAsync) {
            disposeWhenFinished();
        }
    }
}
