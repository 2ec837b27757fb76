/* Stand-in for Answers' purchase event (see Answers): its attributes, for the log. */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public class PurchaseEvent {

    final Map<String, Object> attributes = new LinkedHashMap<>();

    public PurchaseEvent putItemId(String itemId) {
        attributes.put("itemId", itemId);
        return this;
    }

    public PurchaseEvent putSuccess(boolean success) {
        attributes.put("success", success);
        return this;
    }
}
