/*
 * Lists, for the package named in the host activity's intent, the folders recorded under
 * AnalysisManager's categories, grouped by each folder's comment text, and lets the user select
 * entries to delete. initViews builds the adapter and registers this fragment as its listener and
 * with the host activity. initData then starts LoadGroupsTask, whose background step fills the
 * shared groups map through loadGroups and whose main-thread step hands the map to the adapter
 * through showGroups. Selection changes come back through onSummaryChanged to resize the action
 * button. Pressing the button passes the adapter's selected map to LoadDirTask on a background
 * thread, and setCleanedResult hands the card key, path and cleaned size back to the caller.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.AppCreateFileDirListActivity;
import com.android.easy.analysis.ui.detail.DetailParams;
import com.android.easy.analysis.ui.detail.SuspectedCacheDirListActivity;
import com.android.easy.analysis.ui.detail.adapter.ExpandableResultAdapter;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.android.easy.analysis.util.CommonUtils;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Serves as the action button's click listener, the adapter's group and child click listener, and
 * the adapter's selection summary listener.
 */
public class AppCreatedDirListFragment extends BaseFragment implements View.OnClickListener, RecyclerAdapterBase.ExpandableListener<CardInfo, ScanItem>,
        ExpandableResultAdapter.OnSummaryChangedListener {

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.fast_scroller)
    protected VerticalRecyclerViewFastScroller mFastScroller;

    @BindView(R.id.analysis_action_btn)
    protected Button mActionButton;

    @BindView(R.id.disk_analysis_detail_action_action_rl)
    protected RelativeLayout mActionRl;
    @BindView(R.id.analysis_progress_view)
    protected RelativeLayout mLoadingViewRl;

    /**
     * Parent cards mapped to their child items. loadGroups writes it on a background thread and
     * showGroups reads it on the main thread once the task has finished. Insertion follows a
     * HashMap's iteration order, so groups are not ordered by title.
     */
    private LinkedHashMap<CardInfo, List<ScanItem>> groups;
    /**
     * Set in onDestroy and checked by showGroups, so a load that finishes later does not touch the
     * adapter or views.
     */
    private boolean destroyed = false;
    private String cardPath = null;
    /**
     * Read from the fragment arguments and passed to the adapter, to the delete event and to the
     * result intent.
     */
    private int cardKey;
    private String packageName;
    /**
     * Size of the selection last built for delete; reported by DirLoadCallback once deleted.
     */
    long pendingCleanedSize;

    private LinearLayoutManager layoutManager;

    ExpandableResultAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_cms_path_app_dir_grid;
    }

    @Override
    protected void initViews(View view) {
        groups = new LinkedHashMap<CardInfo, List<ScanItem>>();

        FragmentActivity activity = getActivity();
        Bundle arguments = getArguments();
        if (null != arguments) {
            // When a bundle is present it must hold an Integer under "card_key": a missing key
            // unboxes null and throws. Without arguments cardKey stays 0.
            cardKey = (Integer) arguments.get("card_key");
        }
        // Built after cardKey is read so the adapter receives the real key.
        adapter = new ExpandableResultAdapter(activity, cardKey);

        layoutManager = new SafeLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        adapter.setSummaryListener(this);
        adapter.setListener(this);

        mActionButton.setOnClickListener(this);
        // A size of 0 takes the disabled branch, so the button starts unclickable until something
        // is selected.
        updateActionButton(0);
        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            // Below API 14 the fast scroller is hidden and the platform scrollbar is used.
            // Otherwise the scroller follows scroll events and starts invisible, with the platform
            // scrollbar turned off.
            if (Build.VERSION.SDK_INT < 14) {
                mFastScroller.setVisibility(View.GONE);
                mRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
                mFastScroller.setVisibility(View.INVISIBLE);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        }
        ((AnalysisResultDetailActivity) getActivity())
                .addResultListener(new DirListActivityResultListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            // cardPath is only echoed back in the result intent from setCleanedResult.
            cardPath = intent.getStringExtra("analysis_result_card_path");
            packageName = intent.getStringExtra(AppCreateFileDirListActivity.EXTRA_PACKAGE_NAME);
        }
        // With a null or empty package name no load starts and the loading view is left as the
        // layout defines it.
        if (!TextUtils.isEmpty(packageName)) {
            new LoadGroupsTask().executeTask();
            mLoadingViewRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs on the background thread. If the package name is null or there are no categories, it
     * returns and leaves groups untouched.
     */
    private void loadGroups() {
        if (packageName == null) {
            return;
        }

        List<GarbageCard.GarbageFolder> folders = AnalysisManager.getInstance().getCategories();

        if (folders == null) {
            return;
        }

        List<GarbageFolderData> dataList = new ArrayList<GarbageFolderData>();
        for (final GarbageCard.GarbageFolder category : folders) {
            // Only categories whose packageName equals this packageName count; several matching
            // categories are merged into one list.
            if (packageName.equals(category.packageName)) {
                dataList.addAll(category.getFiles());
            }
        }

        // Buckets folders by getComment(). For example, comments "A", "B", "A" give bucket A with
        // two folders and bucket B with one. A null comment becomes its own key.
        Map<String, List<GarbageFolderData>> comment2Group = new HashMap<String, List<GarbageFolderData>>();
        for (GarbageFolderData item : dataList) {
            List<GarbageFolderData> comments = comment2Group.get(item.getComment());
            if (comments == null) {
                comments = new ArrayList<GarbageFolderData>();
            }
            comments.add(item);
            comment2Group.put(item.getComment(), comments);
        }

        // Cleared before refilling so a second load does not keep old cards.
        if (null != groups) {
            groups.clear();
        }
        // Each bucket becomes one CardInfo titled by the comment, with a size summed from the
        // children's getTimestamp() values. For example, values 100 and 250 give a card size of
        // 350. Each ScanItem keeps a back-reference to its card in info.
        for (Map.Entry<String, List<GarbageFolderData>> entry : comment2Group.entrySet()) {
            String cardTile = entry.getKey();
            List<GarbageFolderData> entryList = entry.getValue();
            CardInfo cardInfo = new CardInfo();
            List<ScanItem> scanItemList = new ArrayList<ScanItem>();
            cardInfo.text = cardTile;
            for (GarbageFolderData item : entryList) {
                cardInfo.size += item.getTimestamp();
                ScanItem scanItem = new ScanItem();
                String nameKey = FileSizeFormatter.getNameKey(item.getFullPath());
                scanItem.nameKey = nameKey;
                scanItem.size = item.getTimestamp();
                scanItem.path = item.getFullPath();
                scanItem.info = cardInfo;
                scanItemList.add(scanItem);
            }
            groups.put(cardInfo, scanItemList);
        }
    }

    /**
     * Called on the main thread from onLoadFinished. It hides the loading view, gives the whole
     * map to the adapter and expands every group that has at least one child.
     */
    private void showGroups() {
        if (!destroyed) {
            mLoadingViewRl.setVisibility(View.GONE);
            adapter.setData(groups);

            // update adapter
            final Set<CardInfo> parents = groups.keySet();
            for (CardInfo cardInfo : parents) {
                final List<ScanItem> childData = groups.get(cardInfo);
                if (childData != null && childData.size() != 0) {
                    adapter.expandGroup(cardInfo);
                }
            }
        }
    }

    /**
     * A size of 0 or less disables the button and shows the plain label. Any positive size enables
     * it and appends the formatted size in parentheses.
     */
    void updateActionButton(long sizeMarked) {
        if (sizeMarked <= 0) {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_disable_selector);
            mActionButton.setTextColor(getResources2().getColor(R.color.action_button_text));
            mActionButton.setClickable(false);
            mActionButton.setText(getString(R.string.disk_analysis_detail_action_btn_text));
        } else {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_blue_selector);
            mActionButton.setTextColor(getResources2().getColor(R.color.action_button_highlight_text));
            mActionButton.setClickable(true);
            mActionButton.setText(getString(R.string.disk_analysis_detail_action_btn_text)
                    + "(" + FileSizeFormatter.formatSize(sizeMarked) + ")");
        }
    }

    /**
     * Needs an attached activity; getActivity() is not checked for null.
     */
    protected Resources getResources2() {
        return getActivity().getResources();
    }

    /**
     * Only the selected size drives the button; the count is ignored.
     */
    @Override
    public void onSummaryChanged(long selectedCount, long selectedSize) {
        updateActionButton(selectedSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.analysis_action_btn:
                // The selection is keyed by card, and each card maps integer positions to the
                // chosen items in ascending order.
                final Map<CardInfo, SortedMap<Integer, ScanItem>> selectedItems = adapter.getSelectedMap();
                publishGroups(selectedItems);
                // The delete event reports the static CardLoader.currentPath, not this fragment's
                // cardPath.
                EventReporter.trackDelete(CardLoader.currentPath, cardKey);
                break;
            default:
                break;
        }
    }

    private void publishGroups(final Map<CardInfo, SortedMap<Integer, ScanItem>> groups) {
        // Deletion runs off the main thread through CommonUtils.runInBackground, and the task
        // keeps a reference to this fragment.
        CommonUtils.runInBackground(new LoadDirTask(this, groups));
    }

    /**
     * Flattens the selection into NamedFileEntry objects with path and size, then keeps the summed
     * size for the delete's result. For example, children of 100 and 250 give two entries and a
     * cleaned size of 350.
     */
    List<FileEntry> buildFileList(final Map<CardInfo, SortedMap<Integer, ScanItem>> groups) {
        List<FileEntry> crap = new ArrayList<FileEntry>();
        final Set<CardInfo> parents = groups.keySet();
        long totalSize = 0;
        if (null != parents) {
            for (final CardInfo parent : parents) {
                // A card with no children map adds nothing and does not count toward the total.
                SortedMap<Integer, ScanItem> children = groups.get(parent);
                if (null != children) {
                    final Set<Integer> childIds = children.keySet();
                    if (null != parents) {
                        for (Object id : childIds) {
                            ScanItem child = children.get(id);
                            totalSize += child.size;
                            NamedFileEntry fileEntry = new NamedFileEntry(child.path);
                            fileEntry.setSize(child.size);
                            crap.add(fileEntry);
                        }
                    }
                }
            }
        }
        pendingCleanedSize = totalSize;
        return crap;
    }

    @Override
    public void onGroupClick(int adapterPosition, RecyclerAdapterBase.GroupHolder holder, CardInfo group) {

    }

    @Override
    public void onChildClick(int adapterPosition, RecyclerAdapterBase.ChildHolder holder, ScanItem data) {
        // Opens the tapped child's path in SuspectedCacheDirListActivity with fixed parameters and
        // request code 4137.
        DetailParams params = new DetailParams(6, 6);
        params.setPath(data.path);
        params.setTitle(getString(R.string.result_card_title_appcreatefile));
        SuspectedCacheDirListActivity.start(getActivity(), params, 4137);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public boolean onBackPressed() {
        // While a group selection exists, the first back press only clears it and consumes the
        // event. Back reaches the base class only when nothing was selected.
        boolean groupSelected = adapter.clearGroupSelection();
        if (groupSelected) {
            return true;
        }

        return super.onBackPressed();
    }

    /**
     * Sets RESULT_OK with the card key, the card path and the given cleaned size. Nothing is set
     * if the fragment is already detached.
     */
    protected void setCleanedResult(long result) {
        Intent intent = new Intent();
        intent.putExtra("analysis_result_card_key", cardKey);
        intent.putExtra("analysis_result_card_path", cardPath);
        intent.putExtra("analysis_result_cleaned_size", result);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.setResult(FragmentActivity.RESULT_OK, intent);
        }
    }

    /**
     * Inner AsyncTask that holds the fragment. doInBackground fills groups, and onPostExecute
     * shows them only while the activity exists and is not finishing.
     */
    private class LoadGroupsTask extends AsyncTask<Void, Void, Void> {
        protected Void doInBackground(Void... unused) {
            loadGroups();
            return null;
        }

        protected void onPostExecute(Void unused) {
            onLoadFinished(unused);
        }

        protected void onLoadFinished(Void unused) {
            if (null != getActivity() && !getActivity().isFinishing()) {
                showGroups();
            }
        }

        /**
         * On Honeycomb and later it uses THREAD_POOL_EXECUTOR, so the load runs in parallel
         * instead of on the serial default executor.
         */
        @SuppressLint("InlinedApi")
        protected void executeTask() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }
    }
}
