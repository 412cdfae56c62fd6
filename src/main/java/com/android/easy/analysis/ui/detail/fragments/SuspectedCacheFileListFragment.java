/*
 * Shows the cache folders for one result card in two expandable groups, app caches and suspected
 * caches, and lets the user delete a selection. initData starts ScanTask; its background
 * buildResults groups the size maps from AnalysisManager and queues PreloadFilesTask jobs that
 * fill filesByPath, and it then shows the groups on the main thread. Selection changes reach
 * onSummaryChanged, which enables or disables the button. A click runs postResults,
 * ShowResultsTask, collectSelectedFiles, ShowFilesTask and CleanupCallback in turn. onDestroy sets
 * cancelled, which the scan and the display check, and stops the preload pool.
 */
package com.android.easy.analysis.ui.detail.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.category.summary.CardInfo;
import com.android.easy.analysis.category.summary.ScanItem;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.indexer.NamedThreadFactory;
import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.SafeLinearLayoutManager;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.statistics.EventReporter;
import com.android.easy.analysis.ui.base.BaseFragment;
import com.android.easy.analysis.ui.base.RecyclerAdapterBase;
import com.android.easy.analysis.ui.detail.AnalysisResultDetailActivity;
import com.android.easy.analysis.ui.detail.DetailParams;
import com.android.easy.analysis.ui.detail.DividerItemDecoration;
import com.android.easy.analysis.ui.detail.SuspectedCacheDirListActivity;
import com.android.easy.analysis.ui.detail.adapter.ExpandableResultAdapter;
import com.android.easy.analysis.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class SuspectedCacheFileListFragment extends
        BaseFragment implements RecyclerAdapterBase.ExpandableListener<CardInfo, ScanItem>,
        ExpandableResultAdapter.OnSummaryChangedListener {
    @BindView(R.id.fast_scroller)
    protected VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    @BindView(R.id.analysis_action_btn)
    protected Button mActionButton;
    @BindView(R.id.disk_analysis_detail_action_action_rl)
    protected RelativeLayout mActionRl;
    @BindView(R.id.analysis_progress_view)
    protected RelativeLayout mLoadingViewRl;
    /**
     * Holds the two groups; its selection drives the action button and supplies the map for
     * postResults.
     */
    ExpandableResultAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Rebuilt by buildResults on the scan thread and read by showResults on the main thread.
     */
    private LinkedHashMap<CardInfo, List<ScanItem>> groupedResults;
    /**
     * Concurrent because preload threads write it while collectSelectedFiles may read it; maps
     * each item path to that path's child entries.
     */
    ConcurrentHashMap<String, List<FileEntry>> filesByPath;
    /**
     * Number of queued preload jobs not yet finished; preloadFile increments it and
     * PreloadFilesTask decrements it.
     */
    AtomicInteger pendingTasks;
    /**
     * Size of the selection last collected for delete; reported by CleanupCallback once deleted.
     */
    long pendingCleanedSize;
    /**
     * Created lazily by the first preloadFile call and shut down in onDestroy.
     */
    private ThreadPoolExecutor preloadExecutor;
    /**
     * Read from the card_key argument and passed to the adapter, to event reports and to the
     * cleaned-result intent.
     */
    int cardKey;
    /**
     * Set in onDestroy; buildResults and showResults return early when it is true.
     */
    private boolean cancelled = false;
    /**
     * Read from the activity intent in initData; it selects the size maps AnalysisManager returns
     * and is copied into the result intent.
     */
    private String resultCardPath = null;
    private String appCacheTitle = "";
    private String appCacheMessage = "";
    private String suspectedTitle = "";
    private String suspectedMessage = "";

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_suspected_cache_file_grid;
    }

    /**
     * Resolves the group texts, wires up the list, adapter and fast scroller, and registers for
     * activity results. The host activity is cast to AnalysisResultDetailActivity, so the fragment
     * must be hosted by one.
     */
    @Override
    protected void initViews(View rootView) {
        appCacheTitle = getResources().getString(R.string.result_card_title_cache_app);
        appCacheMessage = getResources().getString(R.string.cache_group_alert_msg_app_create);
        suspectedTitle = getResources().getString(R.string.result_card_title_cache_suspected);
        suspectedMessage = getResources().getString(R.string.cache_group_alert_msg_suspected);
        groupedResults = new LinkedHashMap<>();
        FragmentActivity activity = getActivity();
        if (getArguments() != null) {
            // The value is unboxed, so card_key must be a non-null Integer whenever arguments
            // exist; without arguments cardKey stays 0.
            cardKey = (int) getArguments().get("card_key");
        }
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        itemDecoration.setHeight(1);
        itemDecoration.setColor(
                activityResources().getColor(R.color.analysis_result_detail_divider_color));
        adapter = new ExpandableResultAdapter(activity, cardKey);
        layoutManager = new SafeLinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(itemDecoration);
        adapter.setSummaryListener(this);
        adapter.setListener(this);
        mActionButton.setOnClickListener(new ActionButtonClickListener(this));
        // The button starts disabled because nothing is selected yet.
        updateActionButton(0);
        if (mFastScroller != null) {
            mFastScroller.setRecyclerView(mRecyclerView);
            // Below API 14 the fast scroller is hidden and the native scrollbar is used instead;
            // otherwise the fast scroller follows scroll events and the native bar is turned off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mFastScroller.setVisibility(View.GONE);
                mRecyclerView.setVerticalScrollBarEnabled(true);
            } else {
                mRecyclerView.addOnScrollListener(mFastScroller.getOnScrollListener());
                mFastScroller.setVisibility(View.INVISIBLE);
                mRecyclerView.setVerticalScrollBarEnabled(false);
            }
        }
        AnalysisResultDetailActivity resultActivity =
                (AnalysisResultDetailActivity) getActivity();
        resultActivity.addResultListener(new ActivityResultListener(this));
    }


    /**
     * Also called with null by ActivityResultListener to reload. Each call starts a fresh ScanTask
     * and shows the loading view, which stays until showResults hides it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            resultCardPath = intent.getStringExtra("analysis_result_card_path");
        }
        ScanTask scanTask = new ScanTask();
        scanTask.start();
        mLoadingViewRl.setVisibility(View.VISIBLE);
        EventReporter.trackPage("card_page_show", cardKey);
    }

    /**
     * Queues a PreloadFilesTask for the path and counts it; null or empty paths are skipped and
     * not counted.
     */
    private void preloadFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (preloadExecutor == null) {
            // With a core size of 0, ThreadPoolExecutor queues tasks first and mostly runs them on
            // one worker. Up to 5 threads start only when all 1024 queue slots are full, and idle
            // threads end after 10 seconds.
            int capacity = 1024;
            BlockingQueue<Runnable> queue = new ArrayBlockingQueue<>(capacity);
            int corePoolSize = 0;
            int maxPoolSize = 5;
            preloadExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 10,
                    TimeUnit.SECONDS, queue);
            preloadExecutor.setThreadFactory(new NamedThreadFactory("preloadCachedFilesTask"));
            // Once the queue is full and 5 threads are busy, further tasks run on the calling
            // thread.
            preloadExecutor
                    .setRejectedExecutionHandler(new ThreadPoolExecutor.CallerRunsPolicy());
        }
        // The count is raised before execute because CallerRunsPolicy can run the task, including
        // its decrement, inside execute.
        pendingTasks.incrementAndGet();
        preloadExecutor.execute(new PreloadFilesTask(this, path));
    }

    /**
     * Runs on the ScanTask background thread. The first size map fills the app cache group and the
     * second fills the suspected group; each kept item adds its size to its group's total and gets
     * its path preloaded.
     */
    private void buildResults() {
        Pair<Map<String, Long>, Map<String, Long>> appsAndFiles =
                AnalysisManager.getInstance().getSizeMapsByPath(resultCardPath);
        // Replaced on each scan, before any preloadFile call in this pass uses them.
        filesByPath = new ConcurrentHashMap<String, List<FileEntry>>();
        pendingTasks = new AtomicInteger(0);
        CardInfo appCacheInfo = new CardInfo();
        appCacheInfo.text = appCacheTitle;
        appCacheInfo.subtitle = appCacheMessage;
        CardInfo suspectedCacheInfo = new CardInfo();
        suspectedCacheInfo.text = suspectedTitle;
        suspectedCacheInfo.subtitle = suspectedMessage;
        List<ScanItem> appCaches = new ArrayList<ScanItem>();
        List<ScanItem> suspectedCaches = new ArrayList<ScanItem>();
        for (Map.Entry<String, Long> entry : appsAndFiles.first.entrySet()) {
            // Returning here leaves groupedResults untouched; showResults then also returns
            // because cancelled is set.
            if (cancelled) {
                return;
            }
            ScanItem item = new ScanItem();
            String path = entry.getKey();
            // An entry is dropped when its path yields no package name, or when the package lookup
            // or label load throws; a dropped entry is neither counted in the group size nor
            // preloaded.
            String pkgName = MediaFileIndexer.normalizeKeyword(path);
            if (!TextUtils.isEmpty(pkgName)) {
                PackageManager pm = AnalysisApplication.getInstance().getPackageManager();
                long size = entry.getValue();
                try {
                    ApplicationInfo info = pm.getPackageInfo(pkgName, 0).applicationInfo;
                    String name = info.loadLabel(pm).toString();
                    item.nameKey = name;
                    item.label = pkgName;
                    item.size = size;
                    item.path = path;
                    item.info = appCacheInfo;
                    preloadFile(path);
                    appCacheInfo.size += size;
                    appCaches.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        for (Map.Entry<String, Long> entry : appsAndFiles.second.entrySet()) {
            if (cancelled) {
                return;
            }
            ScanItem item = new ScanItem();
            String path = entry.getKey();
            long size = entry.getValue();
            item.path = path;
            item.nameKey = FileSizeFormatter.getFileName(path);
            item.size = size;
            item.info = suspectedCacheInfo;
            preloadFile(path);
            suspectedCacheInfo.size += size;
            suspectedCaches.add(item);
        }
        if (groupedResults != null) {
            groupedResults.clear();
        }
        // Insertion order into the LinkedHashMap fixes the display order: app caches first, then
        // suspected caches.
        groupedResults.put(appCacheInfo, appCaches);
        groupedResults.put(suspectedCacheInfo, suspectedCaches);
    }

    /**
     * Called from ScanTask.onLoaded on the main thread. Both groups go to the adapter, but only
     * groups with at least one item are expanded.
     */
    private void showResults() {
        if (cancelled) {
            return;
        }
        mLoadingViewRl.setVisibility(View.GONE);
        adapter.setData(groupedResults);
        Set<CardInfo> keys = groupedResults.keySet();
        for (CardInfo key : keys) {
            List<ScanItem> items = groupedResults.get(key);
            if (items != null && items.size() != 0) {
                adapter.expandGroup(key);
            }
        }
    }

    /**
     * A positive size enables the highlighted button and shows the label followed by the formatted
     * size in parentheses. Zero or a negative size disables it and shows the bare label. Nothing
     * happens while the activity is missing or finishing, because activityResources needs it.
     */
    void updateActionButton(long cleanableSize) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (cleanableSize <= 0) {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_disable_selector);
            mActionButton.setTextColor(
                    activityResources().getColor(R.color.action_button_text));
            mActionButton.setClickable(false);
            mActionButton.setText(
                    activityResources().getString(
                            R.string.disk_analysis_detail_action_btn_text));
        } else {
            mActionButton.setBackgroundResource(R.drawable.btn_520x110_blue_selector);
            mActionButton.setTextColor(
                    activityResources().getColor(R.color.action_button_highlight_text));
            mActionButton.setClickable(true);
            mActionButton.setText(
                    activityResources().getString(R.string.disk_analysis_detail_action_btn_text)
                            + "("
                            + FileSizeFormatter.formatSize(cleanableSize) + ")");
        }
    }

    /**
     * Requires an attached fragment, because getActivity() returns null otherwise.
     */
    protected Resources activityResources() {
        return getActivity().getResources();
    }

    @Override
    public void onSummaryChanged(long selectedCount, long cleanableSize) {
        updateActionButton(cleanableSize);
    }

    /**
     * Runs the delete flow off the main thread, because collectSelectedFiles may sleep while
     * preloading finishes.
     */
    void postResults(final Map<CardInfo, SortedMap<Integer, ScanItem>> results) {
        Runnable loader = new ShowResultsTask(this, results);
        CommonUtils.runInBackground(loader);
    }

    /**
     * Flattens the selection map, which maps each card to its items by position, into the
     * preloaded entries of every chosen path. The sum of the item sizes is stored in
     * pendingCleanedSize for CleanupCallback.
     */
    List<FileEntry> collectSelectedFiles(
            Map<CardInfo, SortedMap<Integer, ScanItem>> results) {
        List<FileEntry> selectedFiles = new ArrayList<FileEntry>();
        // Give pending preload tasks up to about one second to finish.
        int retry = 5;
        Logger.debug("NewTaskQueue", "mCount:" + pendingTasks.get());
        // After five 200 ms sleeps the loop stops waiting even if preloads are still running; a
        // path whose entries are not yet in filesByPath then adds no files.
        while (pendingTasks.get() > 0 && retry > 0) {
            try {
                Thread.sleep(200);
                retry--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Logger.debug("NewTaskQueue", "mCount:" + pendingTasks.get());
        long cleanedSize = 0;
        Set<CardInfo> cards = results.keySet();
        if (cards != null) {
            for (CardInfo info : cards) {
                SortedMap<Integer, ScanItem> cardResults = results.get(info);
                if (cardResults != null) {
                    Set<Integer> pos = cardResults.keySet();
                    if (cards != null) {
                        for (int p : pos) {
                            ScanItem item = cardResults.get(p);
                            // Each item's size is added whether or not its entries were preloaded.
                            cleanedSize += item.size;
                            List<FileEntry> entries = filesByPath.get(item.path);
                            if (entries != null) {
                                selectedFiles.addAll(entries);
                            }
                        }
                    }
                }
            }
        }
        // Written on the background thread; CleanupCallback reads it on the main thread after the
        // user confirms.
        pendingCleanedSize = cleanedSize;
        return selectedFiles;
    }

    @Override
    public void onGroupClick(int position, RecyclerAdapterBase.GroupHolder holder, CardInfo info) {
    }

    /**
     * Opens the item's folder in SuspectedCacheDirListActivity with request code 4136, which
     * ActivityResultListener watches to rescan when that screen returns RESULT_OK with data.
     */
    @Override
    public void onChildClick(int position, RecyclerAdapterBase.ChildHolder holder, ScanItem item) {
        DetailParams params = new DetailParams(5, 14);
        params.setPath(item.path);
        params.setTitle(getString(R.string.result_card_title_cache));
        SuspectedCacheDirListActivity.start(getActivity(), params, 4136);
    }

    /**
     * Setting cancelled stops an in-flight scan from finishing its build and from displaying
     * results; shutdownNow interrupts running preload threads and drops queued ones.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelled = true;
        if (filesByPath != null) {
            filesByPath.clear();
        }
        if (preloadExecutor != null) {
            preloadExecutor.shutdownNow();
        }
    }

    /**
     * If adapter.clearGroupSelection() returns true, the press is consumed; otherwise the base
     * fragment handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (adapter.clearGroupSelection()) {
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Called by CleanupCallback after a successful delete; it sets RESULT_OK with the card key,
     * the card path and the cleaned size. Nothing is set when the fragment is detached.
     */
    protected void setCleanedResult(long cleanedSize) {
        Intent intent = new Intent();
        intent.putExtra("analysis_result_card_key", cardKey);
        intent.putExtra("analysis_result_card_path", resultCardPath);
        intent.putExtra("analysis_result_cleaned_size", cleanedSize);
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, intent);
        }
    }


    /**
     * Runs buildResults in the background and then onLoaded on the main thread. From API 11 start
     * uses THREAD_POOL_EXECUTOR, because plain execute would use AsyncTask's serial executor
     * there.
     */
    private class ScanTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return loadResults(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onLoaded(result);
        }

        protected Void loadResults(Void... params) {
            buildResults();
            return null;
        }

        /**
         * Skips the display when the activity is gone or finishing, because showResults touches
         * views.
         */
        protected void onLoaded(Void result) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            showResults();
        }

        @SuppressLint("InlinedApi")
        protected void start() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

    }
}
