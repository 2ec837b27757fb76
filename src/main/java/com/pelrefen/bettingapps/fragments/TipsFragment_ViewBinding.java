/*
 * Binds TipsFragment's pager and its tab strip from the view tree and nulls both on unbind. A
 * second unbind throws because target is cleared first.
 */
package com.pelrefen.bettingapps.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.astuetz.PagerSlidingTabStrip;
import com.pelrefen.bettingapps.R;

public class TipsFragment_ViewBinding implements Unbinder {
  private TipsFragment target;

  @UiThread
  public TipsFragment_ViewBinding(TipsFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mTabStrip = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabStrip'", PagerSlidingTabStrip.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsFragment target = this.target;
    // Reading target into a local before clearing the field lets the fields be nulled while the
    // binding already refuses a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabStrip = null;
  }
}
