/*
 * Connects StoreFragment to the Store layout: it fills nine view fields, sends clicks from seven
 * views to the fragment's single onClick, and undoes both on unbind. The three subscription
 * buttons are both fields and click sources, so onClick has to tell the views apart by id. After
 * unbind the binding cannot be reused, and a second call throws.
 */
package com.pelrefen.bettingapps.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrefen.bettingapps.R;

public class StoreFragment_ViewBinding implements Unbinder {
  private StoreFragment target;

  /**
   * Kept so that unbind can remove the listener from exactly the views it was set on.
   */
  private View[] onClickViews;

  @UiThread
  public StoreFragment_ViewBinding(final StoreFragment target, View source) {
    this.target = target;

    target.mSub1Button = Utils.findRequiredView(source, R.id.sub1, "field 'mSub1Button'");
    target.mSub2Button = Utils.findRequiredView(source, R.id.sub2, "field 'mSub2Button'");
    target.mSub3Button = Utils.findRequiredView(source, R.id.sub3, "field 'mSub3Button'");
    target.mSub2Title = Utils.findRequiredViewAsType(source, R.id.sub2_title, "field 'mSub2Title'", TextView.class);
    target.mSub3Title = Utils.findRequiredViewAsType(source, R.id.sub3_title, "field 'mSub3Title'", TextView.class);
    target.mSub2Subtitle = Utils.findRequiredViewAsType(source, R.id.sub2_subtitle, "field 'mSub2Subtitle'", TextView.class);
    target.mSub3Subtitle = Utils.findRequiredViewAsType(source, R.id.sub3_subtitle, "field 'mSub3Subtitle'", TextView.class);
    target.mSub2Price = Utils.findRequiredViewAsType(source, R.id.sub2_price, "field 'mSub2Price'", TextView.class);
    target.mSub3Price = Utils.findRequiredViewAsType(source, R.id.sub3_price, "field 'mSub3Price'", TextView.class);
    // The debounced listener drops a click that arrives before the previous click's reset has run
    // on the main thread, so a quick double tap calls onClick once.
    DebouncingOnClickListener onClick = new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    };
    int[] ids = {R.id.sub1, R.id.sub2, R.id.sub3, R.id.sub1_info, R.id.sub2_info, R.id.sub3_info, R.id.store_note};
    onClickViews = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      // The 'method' description is used only in the error thrown when a listed id is missing from
      // the layout.
      onClickViews[i] = Utils.findRequiredView(source, ids[i], "method 'onClick'");
      onClickViews[i].setOnClickListener(onClick);
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    StoreFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSub1Button = null;
    target.mSub2Button = null;
    target.mSub3Button = null;
    target.mSub2Title = null;
    target.mSub3Title = null;
    target.mSub2Subtitle = null;
    target.mSub3Subtitle = null;
    target.mSub2Price = null;
    target.mSub3Price = null;

    for (View view : onClickViews) {
      view.setOnClickListener(null);
    }
    onClickViews = null;
  }
}
