/*
 * Runs a one-at-a-time background scan that gathers app-owned garbage folders and keeps them in a
 * list for getResults. start posts GarbageStartTask to the main thread, which creates a
 * GarbageScanTask only when none is set. The task asks GarbageFolderUpdater for folders through
 * GarbageFolderCollector, replaces the results and reports progress. scanTask is cleared on
 * completion or cancellation, so the next start can launch again.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.os.AsyncTask;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.SortUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects garbage folders grouped by package and sorted by size, then reports progress
 * through the callback.
 */
public class GarbageAnalyzer {
    /**
     * The running scan, or null. It is package-private so GarbageStartTask can check and set it,
     * and the task's own callbacks clear it.
     */
    GarbageScanTask scanTask;

    private Runnable startTask = new GarbageStartTask(this);

    private final String tag;

    private final AnalysisManager.AnalysisListener callback;
    private List<GarbageCard.GarbageFolder> results;

    public GarbageAnalyzer(String tag, AnalysisManager.AnalysisListener callback) {
        this.tag = tag;
        this.callback = callback;
        // results starts non-null, so getResults never returns null. Each scan clears it and then
        // appends its folders.
        this.results = new ArrayList<>();
    }

    /**
     * cancel(true) interrupts the worker thread, which GarbageFolderCollector checks between
     * records.
     */
    public void cancel() {
        if (this.scanTask != null) {
            this.scanTask.cancel(true);
        }
    }

    public void start() {
        CommonUtils.postOnMainThread(this.startTask);
    }

    class GarbageScanTask extends AsyncTask<Void, Void, Void> {
        GarbageScanTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            return scan(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            releaseTask(result);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Results are cleared and refilled before the cancel check, so a cancelled scan can still
         * leave fresh folders in results; only the progress report is skipped.
         */
        protected Void scan(Void... params) {
            List<GarbageCard.GarbageFolder> list = GarbageAnalyzer.collectGarbageFolders();
            GarbageAnalyzer.this.results.clear();
            if (list != null) {
                GarbageAnalyzer.this.results.addAll(list);
            }

            if (isCancelled()) {
                return null;
            }
            if (GarbageAnalyzer.this.callback != null) {
                GarbageAnalyzer.this.callback.onProgress(GarbageAnalyzer.this.tag, 17, false);
            }
            return null;
        }

        /**
         * Runs on the main thread after a finished scan; dropping scanTask lets the next start
         * create a new task.
         */
        protected void releaseTask(Void aVoid) {
            if (GarbageAnalyzer.this.scanTask != null) {
                GarbageAnalyzer.this.scanTask.cancel(true);
                GarbageAnalyzer.this.scanTask = null;
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            // Clears the field only if it still points at this task, so a newer task is not lost.
            if (GarbageAnalyzer.this.scanTask == this) {
                GarbageAnalyzer.this.scanTask = null;
            }
        }
    }

    /**
     * Hands a new list to GarbageFolderCollector, which adds folders to it, then sorts the list on
     * its size field.
     */
    private static List<GarbageCard.GarbageFolder> collectGarbageFolders() {
        List<GarbageCard.GarbageFolder> result = new ArrayList();
        GarbageFolderUpdater gfu = GarbageFolderUpdater.getInstance();
        gfu.queryFolders(new GarbageFolderCollector(result));
        SortUtils.sort(result, "size", false);
        return result;
    }

    /**
     * Passed by GarbageFolderCollector as the second argument of its second getAllFilesByTime
     * query.
     */
    static Long getTotalSize() {
        return PathManager.getInstance().getTotalSize();
    }

    public final List<GarbageCard.GarbageFolder> getResults() {
        return this.results;
    }
}
