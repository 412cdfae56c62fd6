/*
 * Shows the entries of a cached grouped analysis result as an expandable list and lets the user
 * back up or uninstall the selected ones. initViews builds the adapter and the action bar, and
 * initData reads the card path and starts LoadResultsTask. The task's loadResults fills
 * groupedResults on a worker thread, and showResults passes it to the adapter on the main thread,
 * waiting for onStart if the fragment is stopped. Selection changes come back through
 * onSummaryChanged to turn the buttons on or off. Uninstall opens one system delete screen per
 * item and records the items in pendingDeletes, which onResume checks against the installed
 * packages before dropping the removed ones from the list.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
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
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.filesystem.AppFileWrapper;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.CardDataManager;
import com.android.easy.analysis.ui.CardLoader;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.CopyManager;
import com.android.easy.analysis.ui.detail.DividerItemDecoration;
import com.android.easy.analysis.ui.detail.adapter.ExpandableResultAdapter;
import com.android.easy.analysis.ui.dialog.DialogUtils;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.concurrent.atomic.AtomicLong;

public class ExpandableListFragment extends BaseFragment implements View.OnClickListener,
        RecyclerAdapterBase.ExpandableListener<CardInfo, ScanItem>, ExpandableResultAdapter.OnSummaryChangedListener {

    /**
     * Runs loadResults on an AsyncTask worker thread and showResults on the main thread in
     * onPostExecute, so groupedResults is written before the UI reads it.
     */
    private class LoadResultsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoaded(aVoid);
        }

        /**
         * The result is always null; the loaded data goes through the groupedResults field
         * instead.
         */
        protected Void loadInBackground(Void... arg0) {
            loadResults();
            return null;
        }

        /**
         * The fragment may be gone by the time loading ends, so results are applied only while its
         * activity exists and is not finishing.
         */
        protected void onLoaded(Void data) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                showResults();
            }
        }

        /**
         * From Honeycomb on, execute() uses a serial executor, so the thread pool lets this load
         * run alongside other AsyncTasks; older releases fall back to execute().
         */
        @SuppressLint("InlinedApi")
        protected void executeTask() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                execute();
            }
        }
    }
    /**
     * This binding is optional and can be null, which is why initViews checks it before wiring the
     * scroller.
     */
    @BindView(R.id.fast_scroller)
    protected VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Set by onStop and onStart; showResults reads both flags to defer a finished load until the
     * fragment is visible again.
     */
    private boolean isStopped = false;
    private boolean resultsPending = false;
    private LinearLayoutManager layoutManager;

    ExpandableResultAdapter adapter;
    /**
     * Keeps groups in insertion order, which follows the iteration order of the source groups map.
     * loadResults clears and refills it, and showResults hands it to the adapter.
     */
    private LinkedHashMap<CardInfo, List<ScanItem>> groupedResults;
    @BindView(R.id.disk_analysis_detail_action_action_rl)
    protected RelativeLayout mActionRl;
    @BindView(R.id.analysis_action_btn_backup)
    protected Button mActionButtonBackup;
    @BindView(R.id.analysis_action_btn_uninstall)
    protected Button mActionButtonUninstall;
    @BindView(R.id.analysis_progress_view)
    protected RelativeLayout mLoadingViewRl;
    @BindView(R.id.disk_analysis_detail_action_action_r2)
    protected View mActionR2;
    @BindView(R.id.analysis_action_btn)
    protected Button mActionBtn;
    /**
     * Holds the items whose uninstall was requested. It starts as an immutable empty list so
     * onResume does nothing before any uninstall, and uninstallSelected replaces it with a mutable
     * list.
     */
    private List<ScanItem> pendingDeletes;
    /**
     * Read from the "card_key" argument and left at 0 without arguments. A value of 15 hides
     * mActionBtn and shows mActionR2.
     */
    private int cardKey;
    protected DividerItemDecoration itemDecoration;
    /**
     * Comes from the activity intent. Together with cardKey it looks up the cached card and is
     * sent back in the activity result.
     */
    private String cardPath = null;
    /**
     * Filled in initViews before any load starts; loadResults only copies them into the group
     * headers.
     */
    private String neverUsedTitle = "";
    private String neverUsedMessage = "";
    private String twoWeeksTitle = "";
    private String twoWeeksMessage = "";
    private String oneMonthTitle = "";
    private String oneMonthMessage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_suspected_cache_file_grid;
    }

    @Override
    protected void initViews(View rootView) {
        neverUsedTitle = getResources().getString(R.string.result_card_title_low_app_never_used);
        neverUsedMessage = getResources().getString(R.string.low_app_group_alert_msg_never);
        twoWeeksTitle = getResources().getString(R.string.result_card_title_low_app_never_used_2_weeks);
        twoWeeksMessage = getResources().getString(R.string.low_app_group_alert_msg_never_2weeks);
        oneMonthTitle = getResources().getString(R.string.result_card_title_low_app_never_used_1_month);
        oneMonthMessage = getResources().getString(R.string.low_app_group_alert_msg_never_1month);
        this.groupedResults = new LinkedHashMap();
        // Immutable empty list, so applyPendingDeletions skips its work until uninstallSelected
        // replaces it.
        this.pendingDeletes = Collections.emptyList();
        FragmentActivity activity = getActivity();
        if (getArguments() != null) {
            this.cardKey = getArguments().getInt("card_key");
            if (this.cardKey == 15) {
                this.mActionBtn.setVisibility(View.GONE);
                this.mActionR2.setVisibility(View.VISIBLE);
            }
        }
        this.adapter = new ExpandableResultAdapter(activity, this.cardKey);
        this.layoutManager = new SafeLinearLayoutManager(getActivity());
        this.mRecyclerView.setLayoutManager(this.layoutManager);
        this.mRecyclerView.setAdapter(this.adapter);
        this.adapter.setSummaryListener(this);
        this.adapter.setListener(this);
        this.mActionButtonBackup.setOnClickListener(this);
        this.mActionButtonUninstall.setOnClickListener(this);
        updateActionButtons(0);
        setupItemDecoration();
        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            // Below Ice Cream Sandwich the fast scroller is hidden and the native scrollbar is
            // used. Otherwise the fast scroller follows the list's scroll events, starts
            // invisible, and the native scrollbar is turned off.
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mFastScroller.setVisibility(View.GONE);
                mRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
                mFastScroller.setVisibility(View.INVISIBLE);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        }
        ((AnalysisResultDetailActivity) getActivity()).addResultListener(new ExpandableActivityResultListener(this));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            this.cardPath = intent.getStringExtra("analysis_result_card_path");
        }
        new LoadResultsTask().executeTask();
        EventReporter.trackPage("card_page_show", this.cardKey);
    }

    /**
     * Runs on the worker thread. A null groups map leaves groupedResults untouched. An empty map
     * without usage access goes ahead and yields no groups. A fresh analysis that returns null
     * groups also skips the build.
     */
    private void loadResults() {
        Map<String, List<FileEntry>> pathToGroup = ((GroupedAnalysisResult) CardDataManager.getCachedCard(this.cardPath, this.cardKey, null)).getGroups();
        // An empty cached result falls back to a fresh app analysis when usage access is granted
        if (pathToGroup != null && (!pathToGroup.isEmpty() || !UsageAccessGuide.getInstance().hasPermission() || (pathToGroup = AnalysisManager.getInstance().analyzeApp().getGroups()) != null)) {
            CardInfo appNeverUsedGroup = new CardInfo();
            appNeverUsedGroup.text = neverUsedTitle;
            appNeverUsedGroup.subtitle = neverUsedMessage;
            CardInfo appNeverUsedGroup2Weeks = new CardInfo();
            appNeverUsedGroup2Weeks.text = twoWeeksTitle;
            appNeverUsedGroup2Weeks.subtitle = twoWeeksMessage;
            CardInfo appNeverUsedGroup1Month = new CardInfo();
            appNeverUsedGroup1Month.text = oneMonthTitle;
            appNeverUsedGroup1Month.subtitle = oneMonthMessage;
            // Only these three keys map to a group header; source groups under any other key are
            // skipped.
            Map<String, CardInfo> pathToGroupMap = new HashMap();
            pathToGroupMap.put("Never_Used", appNeverUsedGroup);
            pathToGroupMap.put("2Weeks_Unused", appNeverUsedGroup2Weeks);
            pathToGroupMap.put("1Month_Unused", appNeverUsedGroup1Month);
            // Clears the old contents before refilling. The headers are new objects on each run,
            // so old keys would never be overwritten.
            if (this.groupedResults != null) {
                this.groupedResults.clear();
            }
            for (Map.Entry<String, List<FileEntry>> item : pathToGroup.entrySet()) {
                CardInfo fileItemGroup = pathToGroupMap.get(item.getKey());
                List<FileEntry> files = item.getValue();
                if (fileItemGroup != null) {
                    // A null or empty source list adds no group. A group can still end up with an
                    // empty item list if none of its entries has a package name; showResults does
                    // not expand such groups.
                    if (files != null && files.size() != 0) {
                        List<ScanItem> fileEntries = new ArrayList(files.size());
                        for (FileEntry fileEntry : files) {
                            // Every entry must be an AppFileWrapper; the cast sits outside the
                            // try, so any other type ends the load with an exception.
                            AppFileWrapper file = (AppFileWrapper) fileEntry;
                            String name = file.getPackageName();
                            // Entries without a package name are dropped, because uninstall and
                            // the install check use the label as the package name.
                            if (!TextUtils.isEmpty(name)) {
                                // The getStartTime() value becomes the item's size and is added to
                                // the group's size total. applyPendingDeletions later subtracts
                                // the same item.size.
                                long size = file.getStartTime();
                                ScanItem fileItem = new ScanItem();
                                try {
                                    fileItem.file = file;
                                    fileItem.nameKey = file.getDisplayName();
                                    fileItem.label = name;
                                    fileItem.size = size;
                                    fileItem.path = file.getPath();
                                    fileItem.info = fileItemGroup;
                                    fileItemGroup.size += size;
                                    fileEntries.add(fileItem);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        this.groupedResults.put(fileItemGroup, fileEntries);
                    }
                }
            }
        }
    }

    private void showResults() {
        // A load that finishes while the fragment is stopped is shown when it starts again.
        if (this.isStopped) {
            this.resultsPending = true;
        } else {
            this.mLoadingViewRl.setVisibility(View.GONE);
            this.adapter.setData(this.groupedResults);
            // setData must come first so the adapter knows the groups it is asked to expand; only
            // groups with at least one item are expanded.
            for (CardInfo fileItemGroup : this.groupedResults.keySet()) {
                List<ScanItem> files = this.groupedResults.get(fileItemGroup);
                if (!(files == null || files.size() == 0)) {
                    this.adapter.expandGroup(fileItemGroup);
                }
            }
        }
    }

    /**
     * Greys out and disables both buttons, and also clears the adapter's group selection.
     */
    private void resetActionButtons() {
        this.mActionButtonUninstall.setBackgroundResource(R.drawable.btn_280x110_white_selector);
        this.mActionButtonUninstall.setTextColor(getAppResources().getColor(R.color.action_button_text));
        this.mActionButtonUninstall.setClickable(false);
        this.mActionButtonBackup.setBackgroundResource(R.drawable.btn_280x110_white_selector);
        this.mActionButtonBackup.setTextColor(getAppResources().getColor(R.color.action_button_text));
        this.mActionButtonBackup.setClickable(false);
        this.adapter.clearGroupSelection();
    }

    private void updateActionButtons(long selectedCount) {
        // Zero or negative counts are clamped to 0 for the label and disable both buttons.
        if (selectedCount <= 0) {
            selectedCount = 0;
            resetActionButtons();
        } else {
            this.mActionButtonUninstall.setBackgroundResource(R.drawable.btn_280x110_blue_selector);
            this.mActionButtonUninstall.setTextColor(getAppResources().getColor(R.color.action_button_highlight_text));
            this.mActionButtonUninstall.setClickable(true);
            this.mActionButtonBackup.setBackgroundResource(R.drawable.btn_280x110_blue_selector);
            this.mActionButtonBackup.setTextColor(getAppResources().getColor(R.color.action_button_highlight_text));
            this.mActionButtonBackup.setClickable(true);
        }
        // The uninstall label always shows the count, so selecting 3 items formats the string with
        // 3 and no selection formats it with 0.
        this.mActionButtonUninstall.setText(getString(R.string.disk_analysis_detail_action_btn_uninstall, selectedCount));
    }

    protected Resources getAppResources() {
        return getActivity().getResources();
    }

    @Override
    public void onSummaryChanged(long selectedCount, long selectedSize) {
        updateActionButtons(selectedCount);
    }

    /**
     * Backup reads the selection before resetActionButtons clears it. Uninstall keeps the
     * selection, because applyPendingDeletions needs it when the user returns.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.analysis_action_btn_uninstall:
                uninstallSelected();
                EventReporter.trackDelete(CardLoader.currentPath, this.cardKey);
                return;
            case R.id.analysis_action_btn_backup:
                backupSelected();
                resetActionButtons();
                EventReporter.trackClick("low_app_backup");
                return;
            default:
                return;
        }
    }

    /**
     * Collects the file of every selected item, group by group in the selected map's order and by
     * ascending position within each group. It then copies them into the backup directory under
     * the current storage path, with ListChangeListener receiving the copy callbacks.
     */
    private void backupSelected() {
        Map<CardInfo, SortedMap<Integer, ScanItem>> groups = this.adapter.getSelectedMap();
        List<FileEntry> toBackupList = new ArrayList();
        for (Map.Entry<CardInfo, SortedMap<Integer, ScanItem>> groupItems : groups.entrySet()) {
            for (Map.Entry<Integer, ScanItem> item : groupItems.getValue().entrySet()) {
                toBackupList.add(item.getValue().file);
            }
        }
        String externalPath = PathManager.getInstance().getStoragePath();
        new CopyManager(new ListChangeListener(this)).startCopy(getActivity(), toBackupList, PathUtils2.getBackupPath(externalPath));
    }

    /**
     * Starts one ACTION_DELETE intent with "package:<label>" for each selected item, all at once,
     * and records each item for onResume. With two apps selected, two system uninstall screens
     * open and the result value is 2, whether or not the user confirms either one.
     */
    private void uninstallSelected() {
        this.pendingDeletes = new ArrayList();
        Map<CardInfo, SortedMap<Integer, ScanItem>> groups = this.adapter.getSelectedMap();
        int deleteCount = 0;
        for (Map.Entry<CardInfo, SortedMap<Integer, ScanItem>> group2Items : groups.entrySet()) {
            for (Map.Entry<Integer, ScanItem> item : group2Items.getValue().entrySet()) {
                ScanItem toUninstall = item.getValue();
                this.pendingDeletes.add(toUninstall);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DELETE);
                intent.setData(Uri.parse("package:" + toUninstall.label));
                startActivity(intent);
                deleteCount++;
            }
        }
        setCleanedResult((long) deleteCount);
    }

    /**
     * Group clicks are ignored.
     */
    @Override
    public void onGroupClick(int position, RecyclerAdapterBase.GroupHolder groupHolder, CardInfo group) {
    }

    @Override
    public void onChildClick(int position, RecyclerAdapterBase.ChildHolder childHolder, ScanItem child) {
        DialogUtils.showPropertyDialog(getActivity(), child.file);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.isStopped = false;
        if (this.resultsPending) {
            this.resultsPending = false;
            showResults();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isStopped = true;
    }

    @Override
    public boolean onBackPressed() {
        // If clearGroupSelection returns true, back only clears the selection; the base handling
        // runs only when that call returns false.
        return this.adapter.clearGroupSelection() || super.onBackPressed();
    }

    /**
     * Sends the card key, path and the given value back to the calling activity with RESULT_OK.
     * uninstallSelected passes an item count here, not a byte total.
     */
    protected void setCleanedResult(long cleanedBytes) {
        Intent data = new Intent();
        data.putExtra("analysis_result_card_key", this.cardKey);
        data.putExtra("analysis_result_card_path", this.cardPath);
        data.putExtra("analysis_result_cleaned_size", cleanedBytes);
        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyPendingDeletions();
    }

    /**
     * Each pending item whose package is no longer found stays selected and is later removed by
     * adapter.removeSelected. Each item still installed is taken out of the selection first.
     * Example: if A and B are pending and only A was uninstalled, A's lookup throws and A goes
     * into deletedFiles. B is found and removed from its group's selected map, so removeSelected
     * drops only A.
     */
    private void applyPendingDeletions() {
        if (this.pendingDeletes != null && !this.pendingDeletes.isEmpty()) {
            List<FileEntry> deletedFiles = new ArrayList(this.pendingDeletes.size());
            PackageManager packageManager = getActivity().getPackageManager();
            Map<CardInfo, SortedMap<Integer, ScanItem>> groups = this.adapter.getSelectedMap();
            for (Map.Entry<CardInfo, SortedMap<Integer, ScanItem>> info : groups.entrySet()) {
                CardInfo groupInfo = info.getKey();
                groupInfo.selected = false;
                // Unmarks every group and sets the first counter of its summary to 0 before the
                // items are handled one by one.
                this.adapter.getGroupSummary(groupInfo).first.set(0);
            }
            for (ScanItem item : this.pendingDeletes) {
                // Every pending item is unchecked, whether it was removed or not.
                item.checked = false;
                try {
                    packageManager.getApplicationInfo(item.label, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    // Uninstalled: stays selected so the adapter drops it below
                    deletedFiles.add(item.file);
                    continue;
                }
                // Still installed: take it out of the selection
                for (Map.Entry<CardInfo, SortedMap<Integer, ScanItem>> info : groups.entrySet()) {
                    SortedMap<Integer, ScanItem> groupItems = info.getValue();
                    AtomicLong collectedSize = this.adapter.getGroupSummary(info.getKey()).second;
                    int toRemove = -1;
                    // Items are matched by identity, not equality, against each group's selected
                    // entries.
                    for (Map.Entry<Integer, ScanItem> groupItem : groupItems.entrySet()) {
                        if (item == groupItem.getValue()) {
                            toRemove = groupItem.getKey().intValue();
                            break;
                        }
                    }
                    // -1: the item is not in this group.
                    if (toRemove >= 0) {
                        // Sizes of 0 or less subtract nothing; an item of size 500 lowers the
                        // group's collected size by 500.
                        collectedSize.addAndGet(item.size <= 0 ? 0 : -item.size);
                        groupItems.remove(Integer.valueOf(toRemove));
                    }
                }
            }
            // Only the selected entries that are left, meaning the uninstalled ones, are removed
            // from the list.
            this.adapter.removeSelected();
            updateActionButtons(0);
            resetActionButtons();
            // Cleared so the next resume does no work until another uninstall is started.
            this.pendingDeletes.clear();
            // Reports only the packages confirmed as gone; a cancelled uninstall is not reported.
            AnalysisManager.getInstance().notifyFilesDeleted(deletedFiles, null);
        }
    }

    /**
     * Adds a divider of height 1 in the result divider color between rows.
     */
    protected void setupItemDecoration() {
        this.itemDecoration = new DividerItemDecoration(getActivity());
        this.itemDecoration.setHeight(1);
        this.itemDecoration.setColor(getAppResources().getColor(R.color.analysis_result_detail_divider_color));
        this.mRecyclerView.addItemDecoration(this.itemDecoration);
    }
}
