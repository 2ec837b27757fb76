/*
 * Runs the app against BillingServiceStandIn to check several things: what the payment check
 * stores in Preferences, what the Store shows, the info dialogs, a declined purchase, an owned
 * subscription whose signature fails, and that a failed setup or query leaves stored state alone.
 * Each test registers the default catalogue first, and a test may register another catalogue
 * before launching.
 */
package com.pelrefen.bettingapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The payment check, the Store and the purchase flow, against the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    private BillingServiceStandIn billing;
    /**
     * Preferences is one shared instance, so values written by the app can be read back here.
     */
    private final Preferences prefs = Preferences.getInstance();

    @Before
    public void hostBilling() {
        System.setProperty(FirebaseDatabase.DATA_FILE_PROPERTY, "stubs/sample-data.json");
        billing = Launcher.hostBilling(Launcher.DEFAULT_CATALOGUE);
    }

    private Activity openStore() throws Exception {
        Activity activity = Launcher.launch().get();
        Launcher.tap(activity, "tab_store");
        Launcher.settle(activity);
        return activity;
    }

    @Test
    public void thePaymentCheckStoresThePricesAndTheStoreShowsThem() throws Exception {
        // Without the one-month product, the sub1 button is disabled. The texts 3.33 and 2.50
        // match 19.99/6 and 29.99/12 rounded to two places.
        Launcher.hostBilling("subscription_6_months=19.99,subscription_12_months=29.99");
        Activity activity = openStore();
        // Prices are stored both as floats and as formatted strings such as "$29.99".
        assertEquals(19.99f, prefs.getFloat(Preferences.KEY_SUBSCRIPTION2_PRICE, 0), 0.001f);
        assertEquals("$29.99", prefs.getString(Preferences.KEY_SUBSCRIPTION3_PRICE_STRING));
        assertFalse(activity.findViewById(R.id.sub1).isEnabled());
        assertTrue(activity.findViewById(R.id.sub2).isEnabled() && activity.findViewById(R.id.sub3).isEnabled());
        assertTrue(Launcher.visibleTexts(activity).containsAll(Arrays.asList(
                "6 months", "$19.99 in total", "3.33", "12 months", "$29.99 in total", "2.50")));
    }

    @Test
    public void eachInfoButtonShowsItsMonthsAndPrice() throws Exception {
        Activity activity = openStore();
        for (String[] info : new String[][] {{"sub1_info", "1 month of premium tips", "$4.99 in total"},
                {"sub2_info", "6 months of premium tips", "$19.99 in total"},
                {"sub3_info", "12 months of premium tips", "$29.99 in total"}}) {
            Launcher.tap(activity, info[0]);
            Launcher.settle(activity);
            assertTrue(info[0], Launcher.visibleTexts(activity).containsAll(Arrays.asList(info[1], info[2])));
            // The dialog is dismissed and the app settled so that each round starts from the bare
            // Store screen.
            ShadowDialog.getLatestDialog().dismiss();
            Launcher.settle(activity);
        }
    }

    @Test
    public void aPurchaseThatTheServiceDeclinesLeavesTheAppFree() throws Exception {
        Activity activity = openStore();
        Launcher.tap(activity, "sub2");
        Launcher.settle(activity);
        // The first log lines under Answers and under the service's own tag both name the product
        // that was tapped.
        assertTrue(ShadowLog.getLogsForTag("Answers").get(0).msg.contains("subscription_6_months"));
        assertTrue(ShadowLog.getLogsForTag("BillingServiceStandIn").get(0).msg.contains("subscription_6_months"));
        assertFalse(App.getInstance().isPaid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_store).getVisibility());
    }

    @Test
    public void anOwnedSubscriptionWithoutAValidSignatureIsNotCounted() throws Exception {
        // The subscription is owned before launch, so the first query sees it. Its signature does
        // not verify, so prices still arrive but the app stays free.
        billing.own("subscription_12_months");
        Activity activity = Launcher.launch().get();
        assertEquals("$29.99", prefs.getString(Preferences.KEY_SUBSCRIPTION3_PRICE_STRING));
        assertFalse(App.getInstance().isPaid());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_store).getVisibility());
    }

    @Test
    public void aFailedSetupOrQueryKeepsTheStoredState() throws Exception {
        // With a nonzero code from the service, the stored paid flag stays set, which hides the
        // Store tab, and no price is written.
        billing.failWith(3);
        prefs.put(Preferences.KEY_IS_PAID, true);
        Activity activity = Launcher.launch().get();
        assertEquals(View.GONE, activity.findViewById(R.id.tab_store).getVisibility());
        assertEquals(0f, prefs.getFloat(Preferences.KEY_SUBSCRIPTION1_PRICE, 0), 0f);

        // With code 0 the check runs and, since nothing is owned, clears the paid flag.
        billing.failWith(0);
        ActivityController<MainActivity> controller = Launcher.launch();
        assertFalse(App.getInstance().isPaid());
        billing.failWith(6);
        prefs.put(Preferences.KEY_IS_PAID, true);
        // After pause and resume, a nonzero code again leaves the flag as it was set. The 4.99
        // price stored by the earlier successful run also remains.
        controller.pause().resume();
        Launcher.settle(controller.get());
        assertTrue(App.getInstance().isPaid());
        assertEquals(4.99f, prefs.getFloat(Preferences.KEY_SUBSCRIPTION1_PRICE, 0), 0.001f);
    }
}
