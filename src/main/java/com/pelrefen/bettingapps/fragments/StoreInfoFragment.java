/*
 * Dialog that shows a subscription's length and total price. The values come from arguments set by
 * newInstance, not from constructor fields, so the framework can recreate the dialog with the same
 * values.
 */
package com.pelrefen.bettingapps.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrefen.bettingapps.R;

public class StoreInfoFragment extends DialogFragment {

    private static final String ARG_MONTHS = "months";
    private static final String ARG_PRICE = "price";

    public static StoreInfoFragment newInstance(int months, String price) {
        StoreInfoFragment fragment = new StoreInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MONTHS, months);
        args.putString(ARG_PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_store_info, container, false);
        // getQuantityString picks the plural form by months and formats months into it. For
        // example, months 1 gives "1 month of premium tips", as StoreTest expects.
        int months = getArguments().getInt(ARG_MONTHS);
        TextView monthsView = v.findViewById(R.id.info_months);
        monthsView.setText(getResources().getQuantityString(R.plurals.store_info_months, months, months));
        TextView priceView = v.findViewById(R.id.info_price);
        // The price string goes in as given, so "$4.99" becomes "$4.99 in total".
        priceView.setText(getString(R.string.store_sub_subtitle, getArguments().getString(ARG_PRICE)));
        return v;
    }
}
