/*
 * Gives subclasses one Unbinder slot, which is released when the fragment's view is destroyed.
 */
package com.pelrefen.bettingapps.fragments;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

public abstract class ButterknifeFragment extends Fragment {

    protected Unbinder mUnbinder;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            // Nulling it stops a later onDestroyView from unbinding twice, which the bindings
            // reject by throwing.
            mUnbinder = null;
        }
    }
}
