/*
 * Hosts the three-tab main screen and, in builds not flagged paid, drives subscription billing. A
 * check listener on the tab bar swaps the tips, store or profile fragment into the content area,
 * reusing one already registered under its tag. In unpaid builds IabHelper setup starts in
 * onCreate, and its success callback and every onResume run checkPayments. checkPayments queries
 * owned subscriptions and their prices, stores them in Preferences, hides the store tab when paid
 * and broadcasts a refresh. buySubscription, the StoreFragmentListener callback, launches the
 * purchase flow, whose result returns through onActivityResult.
 */
package com.pelrefen.bettingapps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;
import com.pelrefen.bettingapps.fragments.ProfileFragment;
import com.pelrefen.bettingapps.fragments.StoreFragment;
import com.pelrefen.bettingapps.fragments.TipsFragment;
import com.pelrefen.bettingapps.util.IabHelper;
import com.pelrefen.bettingapps.util.IabResult;
import com.pelrefen.bettingapps.util.Inventory;
import com.pelrefen.bettingapps.util.Purchase;
import com.pelrefen.bettingapps.util.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends AppCompatActivity implements StoreFragment.StoreFragmentListener {

    /**
     * Request code handed to the subscription purchase flow; it must stay distinct from any other
     * request code this activity uses.
     */
    private static final int REQUEST_BUY_SUBSCRIPTION = 1002;

    /**
     * Tags let the tab listener find an existing fragment instance instead of creating a new one
     * on every switch.
     */
    private static final String TAG_TIPS = "tips";
    private static final String TAG_STORE = "store";
    private static final String TAG_PROFILE = "profile";

    /**
     * Registered only between onResume and onPause, so a show-store request sent while paused is
     * dropped. Checking the store button fires the tab listener, which swaps in the store
     * fragment.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Constants.BROADCAST_SHOW_STORE.equals(intent.getAction())) {
                mRadioGroup.check(R.id.tab_store);
            }
        }
    };

    /**
     * Injected by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.main_tab_bar)
    RadioGroup mRadioGroup;

    @BindView(R.id.tab_store)
    RadioButton mStoreRadioButton;

    /**
     * Created only when the build is not flagged paid; it stays null otherwise.
     */
    private IabHelper mIabHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        // The listener must be attached before the initial check below, or the first tab's
        // fragment would never be added.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Fragment fragment;
                switch (checkedId) {
                    case R.id.tab_tips:
                        // If a fragment with this tag is already registered, for example one
                        // restored after recreation, it is reused; replace then removes whatever
                        // currently occupies main_content.
                        fragment = getSupportFragmentManager().findFragmentByTag(TAG_TIPS);
                        if (fragment == null) {
                            fragment = new TipsFragment();
                        }

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragment, TAG_TIPS)
                                .commit();
                        break;
                    case R.id.tab_store:
                        fragment = getSupportFragmentManager().findFragmentByTag(TAG_STORE);
                        if (fragment == null) {
                            fragment = new StoreFragment();
                        }

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragment, TAG_STORE)
                                .commit();
                        break;
                    case R.id.tab_profile:
                        fragment = getSupportFragmentManager().findFragmentByTag(TAG_PROFILE);
                        if (fragment == null) {
                            fragment = new ProfileFragment();
                        }

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.main_content, fragment, TAG_PROFILE)
                                .commit();
                        break;
                }
            }
        });
        // Checking the tips tab fires the listener above, which adds the first fragment.
        mRadioGroup.check(R.id.tab_tips);

        // Billing setup is asynchronous; mIabSetupListener runs checkPayments once it succeeds.
        if (!App.getInstance().isPaidApp()) {
            String base64EncodedPublicKey = getString(R.string.IAP_HASH);
            mIabHelper = new IabHelper(this, base64EncodedPublicKey);
            mIabHelper.startSetup(mIabSetupListener);
        }

        // At this point isPaid reflects only the build flag and the purchase flag stored by
        // earlier sessions; checkPayments updates it later.
        updateStoreTab();
    }

    /**
     * The store tab is hidden when the build is flagged paid or a purchase has been recorded.
     */
    private void updateStoreTab() {
        mStoreRadioButton.setVisibility(App.getInstance().isPaid() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the unregister in onPause so the receiver only acts while the activity is in
        // the foreground.
        LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver,
                new IntentFilter(Constants.BROADCAST_SHOW_STORE));
        // Runs on every resume as well as after setup succeeds. Any exception from the query is
        // swallowed inside checkPayments, and a successful setup runs the check again.
        checkPayments();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mIabHelper != null) {
            // The null check covers paid builds, where no helper was created.
            mIabHelper.disposeWhenFinished();
        }
        super.onDestroy();
    }

    private void checkPayments() {
        if (!App.getInstance().isPaidApp()) {
            // Array order matters: indexes 0, 1 and 2 map to the SUBSCRIPTION1, 2 and 3 keys.
            // Entries past the third still count towards the paid flag, but their prices are not
            // stored.
            final String[] subscriptions = getResources().getStringArray(R.array.subscriptions_list);
            List<String> subscriptionSkuList = new ArrayList<>();
            Collections.addAll(subscriptionSkuList, subscriptions);
            try {
                mIabHelper.queryInventoryAsync(true, null, subscriptionSkuList,
                        new IabHelper.QueryInventoryFinishedListener() {
                            @Override
                            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                                // On failure nothing is written, so the paid flag and prices from
                                // the last successful query remain.
                                if (result.isFailure()) {
                                    return;
                                }
                                // Paid if any listed subscription has a purchase in the inventory.
                                // A successful query that finds none resets the stored flag to
                                // false.
                                boolean isPaid = false;
                                for (int i = 0; i < subscriptions.length; i++) {
                                    String sub = subscriptions[i];
                                    SkuDetails sd = inv.getSkuDetails(sub);
                                    if (inv.hasPurchase(sub)) {
                                        isPaid = true;
                                    }

                                    // Details may be missing for a SKU, in which case its stored
                                    // prices are left unchanged.
                                    if (sd != null) {
                                        switch (i) {
                                            case 0:
                                                // Micros are converted to currency units, e.g.
                                                // 4990000 / 1000000 = 4.99. Casting to float before
                                                // dividing keeps the fraction, which integer
                                                // division would drop. The string saved next is the
                                                // formatted price for display.
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION1_PRICE,
                                                        (float)sd.getPriceAmountMicros() / (1000 * 1000));
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION1_PRICE_STRING,
                                                        sd.getPrice());
                                                break;
                                            case 1:
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION2_PRICE,
                                                        (float)sd.getPriceAmountMicros() / (1000 * 1000));
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION2_PRICE_STRING,
                                                        sd.getPrice());
                                                break;
                                            case 2:
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION3_PRICE,
                                                        (float)sd.getPriceAmountMicros() / (1000 * 1000));
                                                Preferences.getInstance().put(Preferences.KEY_SUBSCRIPTION3_PRICE_STRING,
                                                        sd.getPrice());
                                                break;
                                        }
                                    }
                                }
                                // Written before updateStoreTab because isPaid reads this stored
                                // flag.
                                Preferences.getInstance().put(Preferences.KEY_IS_PAID, isPaid);
                                updateStoreTab();

                                // Tells listening screens to reload with the new paid state. When
                                // paid, the tips tab is checked so the user is moved off the store
                                // tab, which is now hidden.
                                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent(Constants.BROADCAST_REFRESH));
                                if (isPaid) {
                                    mRadioGroup.check(R.id.tab_tips);
                                }
                            }
                        });
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void buySubscription(String sku) {
        try {
            mIabHelper.launchSubscriptionPurchaseFlow(this, sku, REQUEST_BUY_SUBSCRIPTION, new IabHelper.OnIabPurchaseFinishedListener() {
                @Override
                public void onIabPurchaseFinished(IabResult result, Purchase info) {
                    if (result.isSuccess()) {
                        Preferences.getInstance().put(Preferences.KEY_IS_PAID, true);
                        updateStoreTab();

                        PurchaseEvent event = new PurchaseEvent()
                                .putItemId(info.getSku())
                                .putSuccess(true);
                        Answers.getInstance().logPurchase(event);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A failed setup skips the inventory check, so only values stored in earlier sessions are
     * used.
     */
    private final IabHelper.OnIabSetupFinishedListener mIabSetupListener = new IabHelper.OnIabSetupFinishedListener() {
        @Override
        public void onIabSetupFinished(IabResult result) {
            if (result.isSuccess()) {
                checkPayments();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded so the helper can complete the purchase flow and call
        // the listener passed in buySubscription.
        mIabHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
