/*
 * initViews reads the card key from the fragment arguments to build the adapter, wires up the
 * list, and registers a result listener with the host activity. initData reads the card path from
 * the activity's intent, starts LoadCardsTask and shows the loading view. The task fills `cards`
 * on a background thread, and showCards then hands them to the adapter on the main thread unless
 * the activity is finishing or the fragment is detached. finishWithResult reports the card key,
 * card path and cleaned size back through the activity result.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.AppCreateFileDirListActivity;
import com.android.easy.analysis.ui.detail.DetailParams;
import com.android.easy.analysis.ui.detail.DividerItemDecoration;
import com.android.easy.analysis.ui.detail.adapter.CmsPathAdapter;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists garbage folders from AnalysisManager, which LoadCardsTask loads off the main thread.
 * Clicking a folder opens AppCreateFileDirListActivity for that folder's package name.
 */
public class AppCreatedDetailFragment extends BaseFragment implements CmsPathAdapter.OnItemClickListener {

    @BindView(R.id.fast_scroller)
    protected VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.analysis_progress_view)
    protected RelativeLayout mLoadingViewRl;
    @BindView(R.id.analysis_progress_tv)
    protected TextView progressText;

    private CmsPathAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<GarbageCard.GarbageFolder> cards;
    /**
     * Set in onDetach and checked by showCards, so a late load does not touch the views.
     */
    private boolean detached = false;
    private int cardKey;
    private String cardPath = null;

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_cms_path_app_grid;
    }

    @Override
    protected void initViews(View container) {
        FragmentActivity activity = getActivity();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If arguments are present, they must hold an Integer under "card_key", because
            // casting a missing value to int throws. Without arguments, cardKey stays 0.
            cardKey = (int) bundle.get("card_key");
        }
        adapter = new CmsPathAdapter(activity, cardKey);
        layoutManager = new SafeLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            // Before API 14 the platform scroll bar is used. Otherwise the fast scroller follows
            // the list's scroll events and starts invisible.
            if (Build.VERSION.SDK_INT < 14) {
                mFastScroller.setVisibility(View.GONE);
                mRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
                mFastScroller.setVisibility(View.INVISIBLE);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        }
        addDivider();

        // add result listener
        ((AnalysisResultDetailActivity) getActivity()).addResultListener(new DetailActivityResultListener(this));
    }

    protected void addDivider() {
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity());
        decoration.setOrientation(1);
        decoration.setColor(getResources().getColor(R.color.analysis_result_detail_divider_color));
        mRecyclerView.addItemDecoration(decoration);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        final Intent intent = getActivity().getIntent();

        if (intent != null) {
            cardPath = intent.getStringExtra("analysis_result_card_path");
        }

        // Showing the loading view after starting the task is still safe: onPostExecute runs on
        // the main thread, which is busy in this method until it returns.
        new LoadCardsTask().start();
        mLoadingViewRl.setVisibility(View.VISIBLE);
    }

    private void fetchCards() {
        cards = AnalysisManager.getInstance().getCategories();
    }

    private void showCards() {
        // Results that arrive after onDetach are dropped.
        if (!detached) {
            // With nothing to show, the loading overlay stays visible with its text changed to the
            // empty-folder message. Otherwise the overlay is hidden.
            if (cards == null || cards.size() == 0) {
                Resources res = getActivity().getResources();
                String emptyStr = res.getString(R.string.folder_empty);
                progressText.setText(emptyStr);
                adapter.setItems(new ArrayList<GarbageCard.GarbageFolder>());
                adapter.notifyDataSetChanged();
            } else {
                mLoadingViewRl.setVisibility(View.GONE);
                adapter.setItems(cards);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(GarbageCard.GarbageFolder garbageFolder) {
        DetailParams params = new DetailParams(17324, 16);
        params.setTitle(getString(R.string.result_card_title_appcreatefile));
        AppCreateFileDirListActivity.start(getActivity(), params, garbageFolder.packageName);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.detached = true;
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * This only sets the activity result; the activity is not finished here.
     */
    protected void finishWithResult(long cleanedSize){
        Intent result = new Intent();
        result.putExtra("analysis_result_card_key", cardKey);
        result.putExtra("analysis_result_card_path", cardPath);
        result.putExtra("analysis_result_cleaned_size", cleanedSize);
        this.getActivity().setResult(Activity.RESULT_OK, result);
    }


    /**
     * An inner class, so it holds this fragment and writes `cards` from its background thread.
     */
    private class LoadCardsTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return fetchInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showResult(aVoid);
        }

        protected Void fetchInBackground(Void... args) {
            fetchCards();
            return null;
        }

        protected void showResult(Void result) {
            // A finishing or missing activity drops the result before showCards can touch its
            // resources.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            showCards();
        }

        @SuppressLint("InlinedApi")
        protected void start() {
            // From Honeycomb on, the thread pool executor lets this task run alongside other
            // AsyncTasks instead of waiting on the default serial executor.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }
    }
}
