/*
 * Binds the single list view of TipsPageFragment and releases it on unbind. A second unbind
 * throws.
 */
package com.pelrefen.bettingapps.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelrefen.bettingapps.R;

public class TipsPageFragment_ViewBinding implements Unbinder {
  private TipsPageFragment target;

  @UiThread
  public TipsPageFragment_ViewBinding(TipsPageFragment target, View source) {
    this.target = target;

    // Throws if recycler_view is missing or is not a RecyclerView, and names the field in the
    // message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
