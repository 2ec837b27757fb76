/* Stand-in for Answers' add-to-cart event (see Answers): its attributes, for the log. */
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

public class AddToCartEvent {

    final Map<String, Object> attributes = new LinkedHashMap<>();

    public AddToCartEvent putItemId(String itemId) {
        attributes.put("itemId", itemId);
        return this;
    }

    public AddToCartEvent putItemPrice(BigDecimal itemPrice) {
        attributes.put("itemPrice", itemPrice);
        return this;
    }
}
