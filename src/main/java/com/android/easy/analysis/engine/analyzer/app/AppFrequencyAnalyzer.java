/*
 * Sorts installed, non-whitelisted apps into buckets by how long ago each was last used, and
 * returns them as a grouped analysis result. analyze checks usage-access support and permission.
 * If both hold, it hands the work to AppFrequencyTask on a background thread, which calls
 * loadEntries and then buildUsageReport; analyzeNow runs the same two steps on the caller's
 * thread. loadEntries fills entriesByName and entries, and buildUsageReport reads them and writes
 * three lists into buckets. getUsageReport and removeFromReport wait on loadLatch before touching
 * buckets, so analyze or analyzeNow must run first: only they create the latch, and only
 * finishLoad or analyzeNow opens it.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.GroupedAnalysisResult;
import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.AppFileWrapper;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileSystemException;
import com.android.easy.analysis.filesystem.NamedFileEntry;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

public class AppFrequencyAnalyzer {
    private static final String TAG = AppFrequencyAnalyzer.class.getSimpleName();
    private final String tag;
    /**
     * Maps package name to app entry. loadEntries fills it and buildUsageReport looks up usage
     * records in it; it is package-private so AppFrequencyTask can pass it back into loadEntries.
     */
    final Map<String, AppFileEntry> entriesByName;
    /**
     * Maps bucket key to its app wrappers. It is a LinkedHashMap, so entries come back in
     * insertion order: two weeks, one month, never used.
     */
    private final Map<String, List<FileEntry>> buckets;
    /**
     * Holds package sizes filled by UsageStatsLoader.fillPackageSizes; when a package has no entry
     * here, the app entry's own size is used instead.
     */
    private final Map<String, Long> sizeByPackage;
    /**
     * Package names left out of every bucket. They are read once per process from the
     * app_whitelist.txt asset and shared by all instances.
     */
    private static Set<String> whitelist = null;
    /**
     * Opened by finishLoad, or at once by analyzeNow. Readers block on it until loading has ended,
     * whether it succeeded or not.
     */
    private CountDownLatch loadLatch;
    private List<AppFileEntry> entries = new ArrayList<>();
    /**
     * The thread running AppFrequencyTask, interrupted by onPrepare to cancel the scan.
     */
    Thread worker;
    private final AnalysisManager.AnalysisListener callback;


    public AppFrequencyAnalyzer(String tag, AnalysisManager.AnalysisListener callback) {
        this.tag = tag;
        this.callback = callback;
        this.entriesByName = new HashMap();
        this.buckets = new LinkedHashMap<>();
        this.sizeByPackage = new ConcurrentHashMap<>();
    }

    /**
     * Cancels a running background scan by interrupting its thread. It holds the same lock
     * AppFrequencyTask uses to set and clear worker, so once worker is cleared no interrupt
     * reaches the pooled thread.
     */
    public synchronized void onPrepare() {
        if (worker != null) {
            worker.interrupt();
        }
    }

    /**
     * Releases anyone waiting in getUsageReport or removeFromReport and reports progress 15 for
     * this tag. It is called on every early return of analyze and at the end of each background
     * run.
     */
    final void finishLoad() {
        this.loadLatch.countDown();
        if (this.callback != null) {
            this.callback.onProgress(this.tag, 15, false);
        }
    }

    public void analyze() {
        Logger.i(TAG, "app frequency analyze start!");
        // Creates a fresh latch for each run, so a repeat analyze makes readers wait again for the
        // new load.
        this.loadLatch = new CountDownLatch(1);
        // Each early return still opens the latch and leaves buckets as they were (empty on the
        // first run), so waiting readers do not hang.
        if (!UsageAccessGuide.isSupported()) {
            finishLoad();
            return;
        }

        boolean hasPermission;

        try {
            hasPermission = AppUtils.isUsageAccessGranted();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            finishLoad();
            return;
        }

        if (!hasPermission) {
            finishLoad();
            return;
        }

        CommonUtils.runInBackground(new AppFrequencyTask(this) );
    }

    /**
     * Runs load and bucketing on the caller's thread. The latch is opened at once because the
     * buckets are filled before this method returns.
     */
    public GroupedAnalysisResult analyzeNow() {
        this.loadLatch = new CountDownLatch(1);
        this.loadLatch.countDown();
        loadEntries(this.entriesByName);
        return buildUsageReport();
    }

    void loadEntries(Map<String, AppFileEntry> usageItemsMap) {
        // The whitelist is static, so its one-time load is guarded by the class lock rather than
        // by the instance.
        synchronized (AppFrequencyAnalyzer.class) {
            if (whitelist == null) {
                whitelist = loadWhitelist();
            }
        }
        try {
            long ctm = System.currentTimeMillis();

            AppScanner scanner = new AppScanner(AnalysisApplication.getInstance());
            List<FileEntry> appList = scanner.listApps(new NamedFileEntry(this.tag));
            // null means the scan was cancelled.
            if (appList == null) {
                return;
            }

            // Replaced only after a completed scan; a cancelled scan returns above and keeps the
            // previous list.
            this.entries = new ArrayList(appList.size());

            List<String> packageNames = new ArrayList();
            for (FileEntry item : appList) {
                AppFileEntry appFile = (AppFileEntry)item;
                String packageName = appFile.getPackageName();
                // Whitelisted packages go into neither the map nor the list, so buildUsageReport
                // never buckets them or adds their size.
                if (whitelist.contains(packageName)) {//白名单去除
                    continue;
                }

                packageNames.add(packageName);
                usageItemsMap.put(packageName, appFile);
                this.entries.add(appFile);
            }

            long endTime = System.currentTimeMillis();

        }
        catch (FileSystemException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wraps each usage record whose package was loaded with its size, launch count and last-used
     * time; loaded apps with no usage record form the never-used bucket. The size total covers
     * every matched and unmatched app, while the unused count covers only the two age bands plus
     * the never-used apps.
     */
    @TargetApi(21)
    final GroupedAnalysisResult buildUsageReport() {
        long curTime = System.currentTimeMillis();
        long oldTWOWeeks = curTime - 1209600000L;//14 days
        long oldMonth = curTime - 2592000000L;//30 days
        long oldYear = curTime - 933120000000L;//10800 days

        UsageStatsLoader usageStatsLoader = new UsageStatsLoader(AnalysisApplication.getInstance(), 4);
        ArrayList<AppUsageInfo> usageItems = usageStatsLoader.getUsageItems();

        List<FileEntry> group1 = new ArrayList(usageItems.size());
        List<FileEntry> group2 = new ArrayList(usageItems.size());
        List<FileEntry> group3 = new ArrayList(usageItems.size());

        // Starts as every loaded app. Each app matched to a usage record is removed, so what is
        // left had no record.
        List<AppFileEntry> noUsageEntries = new ArrayList(this.entries.size());
        noUsageEntries.addAll(this.entries);


        long size = 0L;

        List<String> usageAppPackageNames = new ArrayList();
        for (AppUsageInfo item : usageItems) {
            usageAppPackageNames.add(item.getPackageName());
        }

        UsageStatsLoader.fillPackageSizes(AnalysisApplication.getInstance(), usageAppPackageNames, this.sizeByPackage);

        int unused = 0;

        for (AppUsageInfo usageInfo : usageItems) {
            String packageName = usageInfo.getPackageName();
            long lastTimeUsed = usageInfo.usageStats.getLastTimeUsed();
            AppFileEntry appEntry = this.entriesByName.get(packageName);
            if (appEntry != null) {
                Long packageSize = this.sizeByPackage.get(packageName);
                if (packageSize == null) {
                    packageSize = appEntry.getSize();
                }
                AppFileWrapper file = new AppFileWrapper(appEntry, packageSize.longValue(), 0L, new String[0]);
                file.count = usageInfo.getLaunchCount();
                // Here the wrapper's totalSize field carries the last-used timestamp rather than a
                // byte count; never-used apps get 0.
                file.totalSize = lastTimeUsed;

                // Places apps by last use: an app last used 20 days ago is at or before the
                // two-week mark and after the month mark, so it goes to group1; one used 45 days
                // ago goes to group2. An app used within the last 14 days lands in no bucket, but
                // its size is still counted.
                if ((lastTimeUsed <= oldTWOWeeks) && (lastTimeUsed > oldMonth)) {
                    unused++;
                    group1.add(file);
                } else if ((lastTimeUsed <= oldMonth) && (lastTimeUsed > oldYear)) {
                    unused++;
                    group2.add(file);
                }

                size += packageSize;
                noUsageEntries.remove(appEntry);
            }
        }

        unused += noUsageEntries.size();

        for (AppFileEntry appEntry : noUsageEntries) {
            Long packageSize = this.sizeByPackage.get(appEntry.getPackageName());
            if (packageSize == null) {
                packageSize = appEntry.getSize();
            }
            AppFileWrapper file = new AppFileWrapper(appEntry, packageSize.longValue(), 0L, new String[0]);
            file.count = 0;
            file.totalSize = 0L;
            group3.add(file);
            size += packageSize;
        }

        // Overwrites the previous run's lists under the same keys, so buckets holds the latest
        // three groups.
        this.buckets.put("2Weeks_Unused", group1);
        this.buckets.put("1Month_Unused", group2);
        this.buckets.put("Never_Used", group3);

        return new GroupedAnalysisResult(this.buckets, unused, 0, size);
    }

    /**
     * Blocks until loading has ended, then counts the wrappers across all buckets; the size passed
     * is 0. If the wait is interrupted, the method carries on with whatever the buckets hold.
     */
    public final GroupedAnalysisResult getUsageReport() {
        try {
            this.loadLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        int totalCount = 0;

        for (Map.Entry<String, List<FileEntry>> entry : this.buckets.entrySet()) {
            totalCount += entry.getValue().size();
        }

        return new GroupedAnalysisResult(this.buckets, totalCount, 0, 0L);
    }

    /**
     * After loading has ended, removes the given entries from every bucket by equals. Null or
     * empty input returns at once without waiting.
     */
    public final void removeFromReport(List<FileEntry> entries) {
        if ((entries == null) || (entries.isEmpty())) {
            return;
        }

        try {
            this.loadLatch.await();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }

        for (Map.Entry entry : this.buckets.entrySet()) {
            ((List)entry.getValue()).removeAll(entries);
        }
    }




    /**
     * Reads one package name per line, trimmed, and skips blank lines. Any failure is logged and
     * the names read so far are returned, so the set may be empty but is never null.
     */
    public static Set<String> loadWhitelist() {
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;

        HashSet set = new HashSet();
        try {
            is = AnalysisApplication.getInstance().getResources().getAssets().open("app_whitelist.txt");
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String line;
            while ((line = br.readLine()) != null) {
                String pkgName = line.trim();
                if (!pkgName.isEmpty())
                    set.add(pkgName);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (isr != null)
                    isr.close();
                if (br != null)
                    br.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return set;
    }
}
