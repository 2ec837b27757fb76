/*
 * Shows three subscription offers priced from Preferences, opens an info popup for each offer and
 * starts purchases through the hosting context. onCreateView binds the views and fills them once
 * from the stored prices. A tap on an offer picks the matching product id from the
 * subscriptions_list array, logs an add-to-cart event with Answers and hands the id to the
 * StoreFragmentListener. The listener is set in onAttach and cleared in onDetach.
 */
package com.pelrefen.bettingapps.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.AddToCartEvent;
import com.crashlytics.android.answers.Answers;
import com.pelrefen.bettingapps.Preferences;
import com.pelrefen.bettingapps.R;

import java.math.BigDecimal;
import java.util.Locale;

public class StoreFragment extends ButterknifeFragment {

    @BindView(R.id.sub1)
    View mSub1Button;
    @BindView(R.id.sub2)
    View mSub2Button;
    @BindView(R.id.sub3)
    View mSub3Button;
    @BindView(R.id.sub2_title)
    TextView mSub2Title;
    @BindView(R.id.sub3_title)
    TextView mSub3Title;
    @BindView(R.id.sub2_subtitle)
    TextView mSub2Subtitle;
    @BindView(R.id.sub3_subtitle)
    TextView mSub3Subtitle;
    @BindView(R.id.sub2_price)
    TextView mSub2Price;
    @BindView(R.id.sub3_price)
    TextView mSub3Price;

    /**
     * Host callback that receives chosen product ids; cleared in onDetach so the fragment holds no
     * reference to a detached context.
     */
    private StoreFragmentListener mListener;

    /**
     * Implemented by the hosting context; receives one entry of R.array.subscriptions_list per
     * offer tap.
     */
    public interface StoreFragmentListener {
        void buySubscription(String subscription);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement StoreFragmentListener, otherwise this cast throws
        // ClassCastException during attach.
        mListener = (StoreFragmentListener) context;
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        updateUI();
        return v;
    }

    /**
     * Offer taps start a purchase and info taps open a popup; the tapped view's id alone selects
     * which offer is meant.
     */
    @OnClick({R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub1_info, R.id.sub2_info, R.id.sub3_info, R.id.store_note})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sub1:
            case R.id.sub2:
            case R.id.sub3:
                buySubscription(v.getId());
                break;
            case R.id.sub1_info:
            case R.id.sub2_info:
            case R.id.sub3_info:
                showInfoPopup(v.getId());
                break;
        }
    }

    /**
     * An offer with no stored price reads the default 0 and is disabled. The six- and twelve-month
     * offers show their full price string in the subtitle and a per-month figure in the price
     * view: a stored sub2_price of 59.94 gives 59.94 / 6 = 9.99, shown as "9.99". Locale.US keeps
     * the decimal point a dot whatever the device locale.
     */
    private void updateUI() {
        float price1 = Preferences.getInstance().getFloat("sub1_price", 0);
        float price2 = Preferences.getInstance().getFloat("sub2_price", 0);
        float price3 = Preferences.getInstance().getFloat("sub3_price", 0);
        String price1String = Preferences.getInstance().getString("sub1_price_string");
        final String price2String = Preferences.getInstance().getString("sub2_price_string");
        String price3String = Preferences.getInstance().getString("sub3_price_string");
        mSub1Button.setEnabled(price1 > 0);
        mSub2Button.setEnabled(price2 > 0);
        mSub3Button.setEnabled(price3 > 0);
        mSub2Title.setText(getString(R.string.store_sub_title, 6));
        mSub2Subtitle.setText(getString(R.string.store_sub_subtitle, price2String));
        mSub2Price.setText(String.format(Locale.US, "%.2f", price2/6));
        mSub3Title.setText(getString(R.string.store_sub_title, 12));
        mSub3Subtitle.setText(getString(R.string.store_sub_subtitle, price3String));
        mSub3Price.setText(String.format(Locale.US, "%.2f", price3/12));
    }

    /**
     * Maps each info button to its term in months (1, 6 or 12) and that offer's stored price
     * string, then shows the popup as a child fragment tagged "info".
     */
    private void showInfoPopup(int id) {
        String price1String = Preferences.getInstance().getString("sub1_price_string");
        String price2String = Preferences.getInstance().getString("sub2_price_string");
        String price3String = Preferences.getInstance().getString("sub3_price_string");
        StoreInfoFragment fr = null;
        switch (id) {
            case R.id.sub1_info:
                fr = StoreInfoFragment.newInstance(1, price1String);
                break;
            case R.id.sub2_info:
                fr = StoreInfoFragment.newInstance(6, price2String);
                break;
            case R.id.sub3_info:
                fr = StoreInfoFragment.newInstance(12, price3String);
                break;
        }
        fr.show(getChildFragmentManager(), "info");
    }

    private void buySubscription(int id) {
        float price1 = Preferences.getInstance().getFloat("sub1_price", 0);
        float price2 = Preferences.getInstance().getFloat("sub2_price", 0);
        float price3 = Preferences.getInstance().getFloat("sub3_price", 0);
        // The array order must match the buttons: index 0 is sub1, 1 is sub2 and 2 is sub3.
        String[] skus = getResources().getStringArray(R.array.subscriptions_list);
        String sku = null;
        float price = 0;
        switch (id) {
            case R.id.sub1:
                sku = skus[0];
                price = price1;
                break;
            case R.id.sub2:
                sku = skus[1];
                price = price2;
                break;
            case R.id.sub3:
                sku = skus[2];
                price = price3;
                break;
        }
        // The event is logged before the host is called, so each offer tap yields one add-to-cart
        // event whatever the host does with the product id.
        AddToCartEvent ev = new AddToCartEvent();
        ev.putItemId(sku);
        ev.putItemPrice(new BigDecimal(price));
        Answers.getInstance().logAddToCart(ev);
        mListener.buySubscription(sku);
    }
}
