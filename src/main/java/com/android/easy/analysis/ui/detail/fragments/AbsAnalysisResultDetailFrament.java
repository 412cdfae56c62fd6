package com.android.easy.analysis.ui.detail.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.DividerItemDecoration;
import com.android.easy.analysis.ui.detail.ToolbarItem;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.android.easy.analysis.ui.view.ESHorizontalScrollView;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base of the card detail lists: a RecyclerView with a progress view, an optional notice and an
 * action button. Loading runs loadItems off the main thread and updateListView on it. After a
 * delete, the activity result carries the card key, its path and the bytes removed.
 */
public abstract class AbsAnalysisResultDetailFrament extends BaseFragment {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.analysis_action_btn)
    Button mActionButton;
    @BindView(R.id.analysis_progress_view)
    View mProgressView;
    @BindView(R.id.analysis_progress_bar)
    ProgressBar mProgressBar;
    @BindView(R.id.analysis_progress_tv)
    TextView mProgressTv;
    @Nullable
    @BindView(R.id.analysis_top_notice_tv)
    TextView mTopNoticeTv;
    @Nullable
    @BindView(R.id.fast_scroller)
    VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.disk_analysis_detail_action_action_rl)
    RelativeLayout mActionRl;

    /**
     * The first int of DetailParams.
     */
    protected int displayMode;
    /**
     * The analysed root path (or the folder to browse), from "analysis_result_card_path".
     */
    protected String path;
    /**
     * Third argument of CardDataManager.getCachedCard.
     */
    protected String cardPath;
    protected LinearLayoutManager layoutManager;
    /**
     * Bytes of every selection deleted on this screen (added once the delete ran); sent back as
     * "analysis_result_cleaned_size".
     */
    protected AtomicLong selectedBytes = new AtomicLong();
    /**
     * Share of the list taken by the last removal (GroupedDetailFragment).
     */
    protected float ratio;
    /**
     * Screen y of the address bar the last time the header was moved.
     */
    protected float lastScrollY;
    protected LoadingHelper loadingHelper = new LoadingHelper();

    /**
     * One row of the list.
     */
    public static class SelectableItem {
        public boolean selected;
        public FileEntry file;
        /**
         * What the row's size bar is measured against; 0 hides the bar.
         */
        public long totalSize;
    }

    /**
     * Shows and hides the progress view over the list.
     */
    protected class LoadingHelper {
        public void setLoading(boolean loading) {
            if (mProgressView == null) {
                return;
            }
            mProgressView.setVisibility(loading ? View.VISIBLE : View.GONE);
            mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
            mProgressTv.setText(R.string.progress_loading);
            if (!loading && mTopNoticeTv != null) {
                mTopNoticeTv.setVisibility(View.GONE);
            }
        }

        public void reset() {
            setLoading(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_result_detail;
    }

    @Override
    protected void initViews(View rootView) {
        setupViews(rootView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        path = intent.getStringExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH);
        displayMode = intent.getIntExtra(AnalysisResultDetailActivity.EXTRA_DISPLAY_MODE, 0);
        reloadData();
    }

    protected void setupViews(View rootView) {
        layoutManager = new SafeLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        setupDecoration();
        setupAdapter();
        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
        }
        mActionButton.setOnClickListener(new DetailFragmentClickListener(this));
    }

    protected void setupDecoration() {
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity()));
    }

    protected abstract void setupAdapter();

    /**
     * The action button was clicked.
     */
    protected abstract void startLoading();

    protected abstract void reloadData();

    /**
     * Shows the progress view, runs loadItems in the background and then updateListView on the
     * main thread.
     */
    protected void onReloadData() {
        loadingHelper.setLoading(true);
        CommonUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                loadItems();
                CommonUtils.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null || mRecyclerView == null) {
                            return;
                        }
                        loadingHelper.setLoading(false);
                        updateListView();
                    }
                });
            }
        });
    }

    protected abstract void loadItems();

    protected abstract void updateListView();

    protected abstract AnalysisResultDetailActivity getDetailActivity();

    public abstract void onSelectAllClicked();

    public abstract void onSelectNoneClicked();

    public abstract void addToolbarItems(List<ToolbarItem> items);

    @Override
    public void onMenuItemsReady(List<ToolbarItem> menuItems) {
        addToolbarItems(menuItems);
    }

    protected void showNotice(int strRes) {
        if (mTopNoticeTv != null) {
            mTopNoticeTv.setText(strRes);
            mTopNoticeTv.setVisibility(View.VISIBLE);
        }
    }

    protected Resources getAppResources() {
        return getResources();
    }

    /**
     * A tap on a row that is not a folder shows the file's properties.
     */
    protected void selectItem(SelectableItem item) {
        if (item != null && item.file != null && getActivity() != null) {
            DialogUtils.showPropertyDialog(getActivity(), item.file);
        }
    }

    /**
     * Hook for the raw entries of a load; called on the loading thread.
     */
    protected void onItemsLoaded(List<FileEntry> entries) {
    }

    /**
     * With an empty list, the progress view stays up with the "folder empty" text.
     */
    protected void updateEmptyView() {
        if (mRecyclerView == null || mRecyclerView.getAdapter() == null) {
            return;
        }
        if (mRecyclerView.getAdapter().getItemCount() == 0) {
            mProgressView.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.GONE);
            mProgressTv.setText(R.string.folder_empty);
        }
    }

    protected void setContentVisible(boolean visible) {
        mRecyclerView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (visible) {
            mProgressView.setVisibility(View.GONE);
        } else {
            updateEmptyView();
        }
    }

    protected void updateDecoration() {
        mRecyclerView.invalidateItemDecorations();
    }

    protected void loadDefaultItems() {
    }

    /**
     * Keeps the address-bar header with the list: records where the bar is on the screen.
     */
    protected void translateHeader(ESHorizontalScrollView header, int dy) {
        if (header == null) {
            return;
        }
        int[] location = new int[2];
        header.getLocationOnScreen(location);
        lastScrollY = location[1];
    }

    /**
     * Tells the caller what was removed here: card key, path and the bytes deleted so far.
     */
    protected void reportResult(int cardKey) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        data.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_KEY, cardKey);
        data.putExtra(AnalysisResultDetailActivity.EXTRA_CARD_PATH, path);
        data.putExtra(AnalysisResultDetailActivity.EXTRA_CLEANED_SIZE, selectedBytes.get());
        activity.setResult(Activity.RESULT_OK, data);
    }
}
