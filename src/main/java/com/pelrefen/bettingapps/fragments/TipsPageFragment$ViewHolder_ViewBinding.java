/*
 * Binds a TipsPageFragment.ViewHolder to its row view for ButterKnife. The constructor finds each
 * annotated field's view by id and routes the premium image's clicks to the holder's onClick;
 * unbind reverses all of it. One instance is made for each holder, when ButterKnife.bind runs in
 * the ViewHolder constructor.
 */
package com.pelrefen.bettingapps.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelrefen.bettingapps.R;

public class TipsPageFragment$ViewHolder_ViewBinding implements Unbinder {
  private TipsPageFragment.ViewHolder target;

  /**
   * Kept separately from the holder's field so unbind can still remove the click listener after it
   * has nulled the holder's fields.
   */
  private View premiumImageView;

  @UiThread
  public TipsPageFragment$ViewHolder_ViewBinding(final TipsPageFragment.ViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException, naming the field, when its id is missing
    // from the row layout or the view has a different type.
    target.mTeam1 = Utils.findRequiredViewAsType(source, R.id.team_1, "field 'mTeam1'", TextView.class);
    target.mTeam1Flag = Utils.findRequiredViewAsType(source, R.id.team_1_flag, "field 'mTeam1Flag'", ImageView.class);
    target.mTeam2 = Utils.findRequiredViewAsType(source, R.id.team_2, "field 'mTeam2'", TextView.class);
    target.mTeam2Flag = Utils.findRequiredViewAsType(source, R.id.team_2_flag, "field 'mTeam2Flag'", ImageView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.date, "field 'mDate'", TextView.class);
    target.mCompetition = Utils.findRequiredViewAsType(source, R.id.league, "field 'mCompetition'", TextView.class);
    target.mBookie = Utils.findRequiredViewAsType(source, R.id.bookie, "field 'mBookie'", TextView.class);
    target.mOdds = Utils.findRequiredViewAsType(source, R.id.odds, "field 'mOdds'", TextView.class);
    view = Utils.findRequiredView(source, R.id.premium_image, "field 'mPremiumImage' and method 'onClick'");
    target.mPremiumImage = Utils.castView(view, R.id.premium_image, "field 'mPremiumImage'", ImageView.class);
    premiumImageView = view;
    // Debouncing drops a click that arrives before the previous one has finished dispatching, so a
    // rapid double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mTypeOdd = Utils.findRequiredViewAsType(source, R.id.typeOdd, "field 'mTypeOdd'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsPageFragment.ViewHolder target = this.target;
    // Clearing target first makes a second unbind fail at once instead of nulling fields on a
    // holder that was already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTeam1 = null;
    target.mTeam1Flag = null;
    target.mTeam2 = null;
    target.mTeam2Flag = null;
    target.mDate = null;
    target.mCompetition = null;
    target.mBookie = null;
    target.mOdds = null;
    target.mPremiumImage = null;
    target.mTypeOdd = null;

    premiumImageView.setOnClickListener(null);
    premiumImageView = null;
  }
}
