/*
 * Hosts a tabbed pager with one TipsPageFragment per Page value, plus an options menu for choosing
 * the odds format. The adapter derives the tab count, the tab titles and each page's fragment from
 * Page.values(), so the enum order is the tab order. Choosing a format stores its OddType ordinal
 * under "odds_type" and sends a local "refreshData" broadcast, which TipsPageFragment listens for
 * to redraw its rows.
 */
package com.pelrefen.bettingapps.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.pelrefen.bettingapps.Preferences;
import com.pelrefen.bettingapps.R;
import com.pelrefen.bettingapps.model.TipModel;

public class TipsFragment extends ButterknifeFragment {
    @BindView(R.id.pager)
    ViewPager mViewPager;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip mTabStrip;

    /**
     * Tabs in display order. The ordinal is also stored in each page fragment's arguments, so
     * reordering the values changes which tab a restored fragment shows.
     */
    enum Page {
        Today(R.string.tip_page_today),
        Tomorrow(R.string.tip_page_tomorrow),
        History(R.string.tip_page_history);

        private int mTitleRes;

        Page(int titleRes) {
            mTitleRes = titleRes;
        }

        public int getTitleRes() {
            return mTitleRes;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, so the odds-format items appear in the
        // menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tips, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        // The child fragment manager ties the page fragments to this fragment's lifecycle rather
        // than the activity's.
        mViewPager.setAdapter(new PagerAdapter(getChildFragmentManager()));
        mTabStrip.setViewPager(mViewPager);
        return v;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.tips, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_eu:
                // TipsPageFragment reads this ordinal back through OddType.values(), so the
                // OddType order must stay stable for saved preferences to keep their meaning.
                Preferences.getInstance().put("odds_type", TipModel.OddType.EU.ordinal());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refreshData"));
                break;
            case R.id.menu_uk:
                Preferences.getInstance().put("odds_type", TipModel.OddType.UK.ordinal());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refreshData"));
                break;
            case R.id.menu_us:
                Preferences.getInstance().put("odds_type", TipModel.OddType.US.ordinal());
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("refreshData"));
                break;
            default:
                // Items not handled here go to the default handling, and its result is returned
                // unchanged.
                return super.onOptionsItemSelected(item);
        }
        return true;
    }


    /**
     * FragmentStatePagerAdapter may destroy off-screen page fragments, keeping only their saved
     * state, and recreates them through getItem.
     */
    class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TipsPageFragment.newInstance(Page.values()[position]);
        }

        @Override
        public int getCount() {
            return Page.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(Page.values()[position].getTitleRes());
        }
    }
}
