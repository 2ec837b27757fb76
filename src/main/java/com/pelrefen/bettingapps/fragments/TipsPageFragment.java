/*
 * Shows the tips for one Page in a list, loaded from the Firebase Realtime Database. onResume
 * attaches a value listener to a date-based path and registers for local "refreshData" broadcasts;
 * onPause undoes both, so updates arrive only while the page is resumed. Each database callback
 * rebuilds mData, sorts it newest first and refreshes the adapter. The adapter binds every row
 * with the current mIsPaid flag, which decides whether premium details are shown.
 */
package com.pelrefen.bettingapps.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pelrefen.bettingapps.App;
import com.pelrefen.bettingapps.Constants;
import com.pelrefen.bettingapps.Preferences;
import com.pelrefen.bettingapps.R;
import com.pelrefen.bettingapps.model.TipModel;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TipsPageFragment extends ButterknifeFragment {

    private static final String ARG_PAGE = "page";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Set once from the arguments in onCreate; it selects both the query path and how snapshots
     * are read.
     */
    private TipsFragment.Page mPage;
    /**
     * Kept so stopLoadingData removes the listener from the same location that startLoadingData
     * attached it to.
     */
    private String mDataQueryPath;
    /**
     * Cached copy of App.isPaid(), refreshed on resume and on each "refreshData" broadcast, and
     * passed to every row bind.
     */
    private boolean mIsPaid;

    /**
     * Shared by the database listener and ItemAdapter. It is cleared and refilled in place, never
     * reassigned, so the adapter always reads the current list.
     */
    private List<TipModel> mData = new ArrayList<>();

    /**
     * On "refreshData" the paid state is read again and every row is rebound. setData also rereads
     * the odds format at bind time, so a format change from the menu shows up here as well.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("refreshData".equals(intent.getAction())) {
                mIsPaid = App.getInstance().isPaid();
                mRecyclerView.getAdapter().notifyDataSetChanged();
            }
        }
    };

    private final ValueEventListener dataEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            // Each callback carries the full result, so the list is rebuilt from scratch rather
            // than merged.
            mData.clear();
            switch (mPage) {
                case Today:
                case Tomorrow:
                    // Today and Tomorrow query one day's node, whose children are the tips
                    // themselves. A child that fails to convert is logged and skipped, so one bad
                    // entry does not drop the rest.
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        try {
                            mData.add(snapshot.getValue(TipModel.class));
                        } catch (Exception e) {
                            Log.e("FIREBASE", "Could not load TipModel from snapshot " + snapshot + ", ex: " + e);
                        }
                    }
                    break;
                case History:
                    Date d;
                    // History reads day nodes keyed by date. A key that does not parse with
                    // SERVER_DATE_FORMAT is skipped. A day is kept only if it is strictly older
                    // than one ONE_DAY before now and strictly newer than thirty-one ONE_DAYs
                    // before now.
                    long yesterday = System.currentTimeMillis() - Constants.ONE_DAY;
                    long lastMonth = yesterday - Constants.ONE_DAY * 30;
                    for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                        try {
                            d = Constants.SERVER_DATE_FORMAT.parse(snapshot.getKey());
                        } catch (ParseException e) {
                            continue;
                        }
                        if (d.getTime() < yesterday && d.getTime() > lastMonth) {
                            for (DataSnapshot child : snapshot.getChildren()) {
                                try {
                                    mData.add(child.getValue(TipModel.class));
                                } catch (Exception e) {
                                    Log.e("FIREBASE", "Could not load TipModel from snapshot " + snapshot + ", ex: " + e);
                                }
                            }
                        }
                    }
                    break;
            }
            // Sorts by timestamp, newest first: timestamps 200 and 100 order as 200, 100, and
            // equal ones compare as 0. Comparing the values, rather than subtracting them, avoids
            // overflowing an int on large gaps between long timestamps.
            Collections.sort(mData, new Comparator<TipModel>() {
                @Override
                public int compare(TipModel o1, TipModel o2) {
                    if (o1.getTimeStamp() > o2.getTimeStamp()) {
                        return -1;
                    }
                    return o1.getTimeStamp() < o2.getTimeStamp() ? 1 : 0;
                }
            });
            mRecyclerView.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    /**
     * Stores the page as its ordinal. onCreate maps it back through Page.values(), so both depend
     * on the enum order staying fixed.
     */
    public static TipsPageFragment newInstance(TipsFragment.Page page) {
        TipsPageFragment fragment = new TipsPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance. Without arguments mPage stays null,
        // and startLoadingData switches on it.
        if (getArguments() != null) {
            mPage = TipsFragment.Page.values()[getArguments().getInt(ARG_PAGE)];
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tips_page, container, false);
        mUnbinder = ButterKnife.bind(this, v);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(new ItemAdapter());
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        startLoadingData();
        mIsPaid = App.getInstance().isPaid();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, new IntentFilter("refreshData"));
    }

    /**
     * Today queries "posts/" plus today's date formatted with SERVER_DATE_FORMAT, Tomorrow uses
     * the date one ONE_DAY ahead, and History queries all of "posts/".
     * orderByKey().limitToLast(100) keeps the 100 greatest keys. The listener stays attached and
     * fires again on each change until stopLoadingData removes it.
     */
    private void startLoadingData() {
        switch (mPage) {
            case Today:
                mDataQueryPath = "posts/" + Constants.SERVER_DATE_FORMAT.format(new Date());
                break;
            case Tomorrow:
                mDataQueryPath = "posts/" + Constants.SERVER_DATE_FORMAT.format(new Date(System.currentTimeMillis() + Constants.ONE_DAY));
                break;
            case History:
                mDataQueryPath = "posts/";
                break;
        }
        FirebaseDatabase.getInstance().getReference(mDataQueryPath).orderByKey().limitToLast(100)
                .addValueEventListener(dataEventListener);
    }

    private void stopLoadingData() {
        FirebaseDatabase.getInstance().getReference(mDataQueryPath).removeEventListener(dataEventListener);
    }

    @Override
    public void onPause() {
        // Unregisters and detaches before calling super, mirroring onResume, so no broadcast or
        // database callback reaches the list while the fragment is paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
        stopLoadingData();
        super.onPause();
    }

    /**
     * One row per mData entry. Rows are bound with the fragment's mIsPaid as it stands at bind
     * time.
     */
    class ItemAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public int getItemCount() {
            return mData.size();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.item_tip, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TipModel item = mData.get(position);
            holder.setData(item, mIsPaid);
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.league)
        TextView mCompetition;
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.odds)
        TextView mOdds;
        @BindView(R.id.bookie)
        TextView mBookie;
        @BindView(R.id.premium_image)
        ImageView mPremiumImage;
        @BindView(R.id.team_1)
        TextView mTeam1;
        @BindView(R.id.team_1_flag)
        ImageView mTeam1Flag;
        @BindView(R.id.team_2)
        TextView mTeam2;
        @BindView(R.id.team_2_flag)
        ImageView mTeam2Flag;
        @BindView(R.id.typeOdd)
        TextView mTypeOdd;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Tapping the lock icon of a hidden premium tip sends a local "showStore" broadcast to any
         * receiver registered for it.
         */
        @OnClick({R.id.premium_image})
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.premium_image:
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("showStore"));
                    break;
            }
        }

        public void setData(TipModel model, boolean isPaid) {
            mTeam1.setText(model.getFirstTeam());
            mTeam2.setText(model.getSecondTeam());
            // TextUtils.isEmpty treats null as empty, so a missing flag URL shows the bundled
            // placeholder. Otherwise Picasso loads the URL and falls back to the same placeholder
            // if the load fails.
            if (TextUtils.isEmpty(model.getFirstTeamFlag())) {
                mTeam1Flag.setImageResource(R.drawable.team_flag1);
            } else {
                Picasso.with(mTeam1Flag.getContext())
                        .load(model.getFirstTeamFlag())
                        .error(R.drawable.team_flag1)
                        .into(mTeam1Flag);
            }

            if (TextUtils.isEmpty(model.getSecondTeamFlag())) {
                mTeam2Flag.setImageResource(R.drawable.team_flag2);
            } else {
                Picasso.with(mTeam2Flag.getContext())
                        .load(model.getSecondTeamFlag())
                        .error(R.drawable.team_flag2)
                        .into(mTeam2Flag);
            }

            mDate.setText(model.getDate());
            mCompetition.setText(model.getCompetition());

            mBookie.setText(model.getBookie());
            mTypeOdd.setText(model.getTypeOdd());

            // The odds format is read at each bind from the "odds_type" ordinal, with 0 as the
            // default. Rows pick up a menu change when they are rebound after the broadcast.
            TipModel.OddType type = TipModel.OddType.values()[Preferences.getInstance().getInt("odds_type", 0)];
            mOdds.setText(model.getOdd(type));

            // Details are shown when the user has paid or the tip's premium value is 0. For
            // example, an unpaid user and premium 1 give a visible lock icon while the bookie,
            // odds and odd type are hidden. INVISIBLE keeps their layout space, so row height does
            // not change.
            boolean showData = isPaid || model.getPremium() == 0;
            mPremiumImage.setVisibility(showData ? View.INVISIBLE : View.VISIBLE);
            mBookie.setVisibility(showData ? View.VISIBLE : View.INVISIBLE);
            // The odds and odd-type views follow the bookie view's visibility, so all three are
            // always shown or hidden together.
            mOdds.setVisibility(mBookie.getVisibility());
            mTypeOdd.setVisibility(mBookie.getVisibility());
        }
    }
}
