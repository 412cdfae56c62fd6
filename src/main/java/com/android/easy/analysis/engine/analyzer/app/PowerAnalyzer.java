/*
 * Scans power-monitor items in the background and exposes the non-system ones through getResults.
 * start registers PowerAnalyzerListener with PowerMonitorManager and asks the manager to refresh.
 * Each update posts PowerStartTask to the main thread, which launches a PowerScanTask unless one
 * is set. The task flushes the manager first, loads the item lists, settles the hide-system-apps
 * setting on the first run of a fresh install, and reports progress; cancel stops the task and
 * flushes the manager.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.os.AsyncTask;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.monitor.MonitorConfigStore;
import com.android.easy.analysis.monitor.MonitorListItem;
import com.android.easy.analysis.monitor.PowerMonitorManager;
import com.android.easy.analysis.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PowerAnalyzer {
    private List<MonitorListItem> results;
    /**
     * The running scan, or null. PowerStartTask checks and sets it, and the task's own callbacks
     * clear it so the next update can start a new scan.
     */
    PowerScanTask scanTask;

    private final String tag;

    private final AnalysisManager.AnalysisListener callback;

    /**
     * Non-system items from the last scan; getResults hands back this list itself, not a copy.
     */
    private ArrayList<MonitorListItem> filteredResults;

    public PowerAnalyzer(String tag, AnalysisManager.AnalysisListener callback) {
        this.tag = tag;
        this.callback = callback;
    }

    public void cancel() {
        if (this.scanTask != null) {
            this.scanTask.cancel(true);
        }

        PowerMonitorManager.getInstance().flush();
    }

    public void start() {
        PowerMonitorManager mm = PowerMonitorManager.getInstance();
        mm.addListener(this.listener);
        mm.refresh();
    }

    /**
     * One listener per analyzer; start adds it to the manager each time start is called.
     */
    private PowerMonitorManager.Listener listener = new PowerAnalyzerListener(this) ;

    Runnable startTask = new PowerStartTask(this);

    /**
     * Null and empty filtered results both give a new empty list, so callers never get null.
     */
    public final List<MonitorListItem> getResults() {
        return (this.filteredResults == null) || (this.filteredResults.isEmpty()) ? new ArrayList() : this.filteredResults;
    }

    class PowerScanTask extends AsyncTask<Void, Void, Void> {
        PowerScanTask() {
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

            // Runs on the main thread before the background work and calls flush on the manager
            // before the scan reads from it.
            PowerMonitorManager.getInstance().flush();
        }

        protected Void scan(Void... params) {
            long time = System.currentTimeMillis();

            MonitorConfigStore configStore = MonitorConfigStore.getInstance(AnalysisApplication.getInstance());
            configStore.setFlag("power");

            if (isCancelled()) {
                return null;
            }

            PowerMonitorManager mm = PowerMonitorManager.getInstance();
            try {
                // A failure here leaves an empty list rather than the previous scan's items.
                PowerAnalyzer.this.results = mm.getMonitorItemList();
            } catch (Exception ex) {
                ex.printStackTrace();
                PowerAnalyzer.this.results = Collections.emptyList();
            }

            PowerAnalyzer.this.filteredResults = (ArrayList) mm.getNonSystemItems();

            if (isCancelled()) {
                return null;
            }

            boolean firstUser = configStore.isFirstUser();
            boolean isFreshInstall = configStore.isFreshInstall();
            boolean isContainsAnyOnTenApps;

            // On the first use of a fresh install, system apps are hidden only when at least 3
            // non-system items were found: 2 items give false, 3 give true. In every other case
            // the stored setting is read, and it is written back only in that first-run case.
            if ((firstUser) && (isFreshInstall) && (PowerAnalyzer.this.filteredResults != null)) {
                isContainsAnyOnTenApps = PowerAnalyzer.this.filteredResults.size() >= 3;
            } else {
                isContainsAnyOnTenApps = configStore.isHideSysApp();
            }
            if (firstUser) {
                if ((isFreshInstall) && (PowerAnalyzer.this.filteredResults != null)) {
                    configStore.setHideSysApp(isContainsAnyOnTenApps);
                }

                // Cleared after the first scan, so later scans keep the stored setting.
                configStore.setFirstUser(false);
            }

            if (isCancelled()) {
                return null;
            }

            Logger.d("ddd", "耗电应用！耗时 ms: " + (System.currentTimeMillis() - time));

            if (PowerAnalyzer.this.callback != null) {
                PowerAnalyzer.this.callback.onProgress(PowerAnalyzer.this.tag, 18, false);
            }

            return null;
        }

        /**
         * After a finished scan, clears scanTask so the next update can start a new scan.
         */
        protected void releaseTask(Void aVoid) {
            if (PowerAnalyzer.this.scanTask != null) {
                PowerAnalyzer.this.scanTask.cancel(true);
                PowerAnalyzer.this.scanTask = null;
            }
        }

        protected void onCancelled() {
            super.onCancelled();
            // Clears the field only if it still points at this task, so a newer task is not lost.
            if (PowerAnalyzer.this.scanTask == this) {
                PowerAnalyzer.this.scanTask = null;
            }
        }
    }


}
