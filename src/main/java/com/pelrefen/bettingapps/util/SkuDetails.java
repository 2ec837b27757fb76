package com.pelrefen.bettingapps.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A product's details as the billing service lists them. */
public class SkuDetails {

    private final String mSku;
    private final String mPrice;
    private final long mPriceAmountMicros;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        mSku = o.getString("productId");
        mPrice = o.getString("price");
        mPriceAmountMicros = o.getLong("price_amount_micros");
    }

    String getSku() {
        return mSku;
    }

    /** The formatted price, with its currency. */
    public String getPrice() {
        return mPrice;
    }

    public long getPriceAmountMicros() {
        return mPriceAmountMicros;
    }
}
