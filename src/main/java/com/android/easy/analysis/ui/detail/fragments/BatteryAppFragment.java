/*
 * initViews sets up the list with a divider. initData shows loading, reads the card key and path,
 * sets the activity result, filters the apps and then shows the list or the empty message.
 * onResume re-reads each app's stopped flag, refreshing rows whose app is now stopped and removing
 * rows whose package no longer exists.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.DividerItemDecoration;
import com.android.easy.analysis.ui.detail.adapter.AppUsageAdapter;
import com.storage.space.es.diskanalyzer.R;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the apps from AnalysisManager.getApkList() after removeStoppedApps filters them. With no
 * apps it shows the empty message and finishes the activity.
 */
public class BatteryAppFragment extends BaseFragment {

    @BindView(R.id.recyclerview)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.analysis_progress_view)
    protected View mProgressView;
    @BindView(R.id.analysis_progress_bar)
    protected ProgressBar mProgressBar;
    @BindView(R.id.analysis_progress_tv)
    protected TextView mProgressTv;
    private AppUsageAdapter adapter;
    private List<MonitorListItem> cards;
    private String cardPath;
    private int cardKey;
    protected DividerItemDecoration divider;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_battery_layout;
    }

    @Override
    protected void initViews(View view) {
        adapter = new AppUsageAdapter(getActivity());
        mRecyclerView.setLayoutManager(new SafeLinearLayoutManager(getActivity()));
        initDivider();
        mRecyclerView.setAdapter(adapter);
    }

    protected void initDivider() {
        divider = new DividerItemDecoration(getActivity());
        divider.setOrientation(1);
        divider.setColor(getActivity().getResources()
                .getColor(R.color.analysis_result_detail_divider_color));
        mRecyclerView.addItemDecoration(divider);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showLoading();
        cardPath = getActivity().getIntent().getStringExtra("analysis_result_card_path");
        // Defaults to 0 when the intent lacks the key.
        cardKey = getActivity().getIntent().getIntExtra("analysis_result_card_key", 0);
        cards = AnalysisManager.getInstance().getApkList();
        if (cards != null && !cards.isEmpty()) {
            // The result is set before filtering, so the caller still gets RESULT_OK when every
            // app turns out stopped and the activity finishes.
            setResultAndReturn();
            removeStoppedApps();
            // Filtering can empty the list; then the empty message is shown and the activity
            // finishes.
            if (cards.isEmpty()) {
                showResult(false);
                getActivity().finish();
                return;
            }
            showResult(true);
            adapter.setItems(cards);
            adapter.notifyDataSetChanged();
            // The page event is tracked only when the list is actually shown.
            EventReporter.trackPage("card_page_show", cardKey);
        } else {
            showResult(false);
            getActivity().finish();
        }
    }

    protected void showLoading() {
        mProgressView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressTv.setText(getStringRes(R.string.progress_loading));
        mProgressTv.setVisibility(View.VISIBLE);
    }

    protected String getStringRes(int resId) {
        return getActivity().getResources().getString(resId);
    }

    /**
     * true hides the whole progress overlay. false keeps the overlay, hides the bar and shows the
     * text from getEmptyMessageRes.
     */
    protected void showResult(boolean resultK) {
        if (resultK) {
            mProgressView.setVisibility(View.GONE);
        } else {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mProgressTv.setVisibility(View.VISIBLE);
            mProgressTv.setText(getStringRes(getEmptyMessageRes()));
        }
    }

    /**
     * Subclasses can override this to change the empty text.
     */
    protected int getEmptyMessageRes() {
        return R.string.folder_empty;
    }

    protected void setResultAndReturn() {
        Intent intent = new Intent();
        intent.putExtra("analysis_result_card_key", this.cardKey);
        intent.putExtra("analysis_result_card_path", this.cardPath);
        getActivity().setResult(FragmentActivity.RESULT_OK, intent);
    }


    /**
     * Apps can be stopped or uninstalled while this screen is in the background, so the flags are
     * re-read on every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshStoppedFlags();
    }

    /**
     * For each card, reads FLAG_STOPPED again. A package that is no longer found is marked not
     * stopped and removed from the adapter, but it stays in cards. Only rows whose app is now
     * stopped are refreshed, and none are removed for being stopped.
     */
    private void refreshStoppedFlags() {
        if (this.cards != null) {
            for (MonitorListItem item : cards) {
                try {
                    ApplicationInfo ai = getActivity().getPackageManager()
                            .getApplicationInfo(item.appInfo.packageName, 0);
                    item.stoppedApp = (ai.flags &
                            ApplicationInfo.FLAG_STOPPED) != 0;
                } catch (PackageManager.NameNotFoundException ex) {
                    item.stoppedApp = false;
                    adapter.removeItem(item);
                    continue;
                }
                if (item.stoppedApp && adapter != null) {
                    adapter.refreshItem(item);
                }
            }
        }
    }

    /**
     * Removes entries while iterating through the iterator, which avoids
     * ConcurrentModificationException. A package that is not found counts as stopped and is
     * dropped. For example, three apps with one stopped and one uninstalled leave one.
     */
    private void removeStoppedApps() {
        if (this.cards != null) {
            Iterator<MonitorListItem> itr = cards.iterator();
            while (itr.hasNext()) {
                MonitorListItem item = itr.next();
                try {
                    ApplicationInfo ai = getActivity().getPackageManager()
                            .getApplicationInfo(item.appInfo.packageName, 0);
                    item.stoppedApp = (ai.flags &
                            ApplicationInfo.FLAG_STOPPED) != 0;
                } catch (PackageManager.NameNotFoundException ex) {
                    item.stoppedApp = true;
                }
                if (item.stoppedApp) {
                    itr.remove();
                }
            }
        }
    }
}
