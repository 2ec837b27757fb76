/*
 * Stand-in for Answers, the analytics kit of Crashlytics, which no reachable registry serves:
 * each event is written to the log instead of being sent.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logPurchase(PurchaseEvent event) {
        Log.i("Answers", "purchase " + event.attributes);
    }

    public void logAddToCart(AddToCartEvent event) {
        Log.i("Answers", "addToCart " + event.attributes);
    }
}
