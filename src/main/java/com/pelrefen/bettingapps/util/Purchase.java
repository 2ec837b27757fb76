package com.pelrefen.bettingapps.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase, read from the purchase data that the billing service signed. */
public class Purchase {

    private final String mSku;

    Purchase(String purchaseData) throws JSONException {
        mSku = new JSONObject(purchaseData).getString("productId");
    }

    public String getSku() {
        return mSku;
    }
}
