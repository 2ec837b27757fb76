/*
 * Stand-in for Google Play's billing service: the binder that the host hands to IabHelper's
 * bindService. It lists the subscriptions of the catalogue it is handed (product id to price in US
 * dollars), owns none unless a test's own call to own() adds one (unsigned: it holds no key), and
 * declines every purchase. After failWith(), every call answers that response code.
 */
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    private static final int RESULT_OK = 0;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;

    private final Map<String, String> mCatalogue;
    private final List<String> mOwned = new CopyOnWriteArrayList<>();
    private volatile int mFailure = RESULT_OK;

    public BillingServiceStandIn(Map<String, String> catalogue) {
        mCatalogue = catalogue;
    }

    public void own(String sku) {
        mOwned.add(sku);
    }

    public void failWith(int responseCode) {
        mFailure = responseCode;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return mFailure;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle reply = response(mFailure);
        if (mFailure != RESULT_OK) {
            return reply;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            String price = mCatalogue.get(sku);
            // Details are given only for subscription SKUs in the catalogue, so a query of type
            // inapp gets an empty DETAILS_LIST. Google Play's service also answers in-app
            // products.
            if (price != null && "subs".equals(type)) {
                BigDecimal amount = new BigDecimal(price);
                details.add(new JSONObject(Map.of("productId", sku, "type", type,
                        "price", NumberFormat.getCurrencyInstance(Locale.US).format(amount),
                        "price_amount_micros", amount.movePointRight(6).longValueExact())).toString());
            }
        }
        reply.putStringArrayList("DETAILS_LIST", details);
        return reply;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i("BillingServiceStandIn", "Declined the purchase of " + sku);
        // No BUY_INTENT is ever put in the reply, unlike Google Play on success.
        return response(mFailure != RESULT_OK ? mFailure : RESULT_ITEM_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle reply = response(mFailure);
        if (mFailure != RESULT_OK) {
            return reply;
        }
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String sku : "subs".equals(type) ? mOwned : new ArrayList<String>()) {
            data.add(new JSONObject(Map.of("productId", sku, "purchaseToken", "stand-in:" + sku)).toString());
            signatures.add("");
        }
        reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return reply;
    }

    private static Bundle response(int code) {
        Bundle b = new Bundle();
        b.putInt("RESPONSE_CODE", code);
        return b;
    }
}
