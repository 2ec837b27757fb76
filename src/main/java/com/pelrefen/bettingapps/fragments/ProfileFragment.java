/*
 * Shows whether the app counts as paid. The value is read from App once, when the view is created,
 * so the text changes only when the view is built again.
 */
package com.pelrefen.bettingapps.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrefen.bettingapps.App;
import com.pelrefen.bettingapps.R;

public class ProfileFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_profile, container, false);
        TextView status = v.findViewById(R.id.profile_status);
        status.setText(App.getInstance().isPaid() ? R.string.profile_paid : R.string.profile_free);
        return v;
    }
}
