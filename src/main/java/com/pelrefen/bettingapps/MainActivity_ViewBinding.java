/*
 * Binds MainActivity's tab bar and store tab button from the given view tree and clears them on
 * unbind. Because target is cleared first, a second unbind throws.
 */
package com.pelrefen.bettingapps;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // class given.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.main_tab_bar, "field 'mRadioGroup'", RadioGroup.class);
    target.mStoreRadioButton = Utils.findRequiredViewAsType(source, R.id.tab_store, "field 'mStoreRadioButton'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.mStoreRadioButton = null;
  }
}
