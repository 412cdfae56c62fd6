/*
 * Builds a list of apps used within the last year, most recently used first. getUsageItems drives
 * the steps in order: queryUsageStats fetches raw stats with the interval chosen by period, and
 * mergeStatsByPackage folds them into one record per package. loadUsageStats then wraps each
 * record in AppUsageInfo, and filterAndSort drops apps with no foreground time before sorting. The
 * fields allItems, usageStats and usageItems carry data between these steps and are rebuilt on
 * each call. fillPackageSizes separately gathers package sizes by reflection, blocking on a latch
 * until every callback arrives or five seconds pass.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UsageStatsLoader {

    // sort application which used recently first
    private class RecentUsageComparator implements Comparator {
        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public int compare(Object arg0, Object arg1) {
            AppUsageInfo appUsageInfo1 = (AppUsageInfo)arg0;
            AppUsageInfo appUsageInfo2 = (AppUsageInfo)arg1;
            // Compares fixed-width "yyyy-MM-dd HH:mm:ss" strings, whose text order matches time
            // order to the second, so two uses 400 ms apart within the same second compare equal.
            String t1 = formatTimestamp(appUsageInfo1.usageStats.getLastTimeUsed());
            String t2 = formatTimestamp(appUsageInfo2.usageStats.getLastTimeUsed());
            // Reversed operands put the newest use first.
            return t2.compareTo(t1);
        }
    }

    // context
    private Context context;
    private ArrayList<AppUsageInfo> usageItems;
    private ArrayList<AppUsageInfo> allItems;
    private List<UsageStats> usageStats;
    /**
     * 1 daily, 2 weekly, 3 monthly, 4 yearly, anything else INTERVAL_BEST, as mapped in
     * queryUsageStats.
     */
    private int period;

    public UsageStatsLoader(Context context,int period) {
        this.context = context;
        this.period = period;
    }

    /**
     * Filter AppUsageInfo which has been used, and sort them with it recently first
     */
    private void filterAndSort() {
        usageItems = new ArrayList<>();

        // filter allItems
        for (int i = 0; i < allItems.size(); i++) {
            AppUsageInfo item = allItems.get(i);
            // Apps with zero foreground time over the merged period are left out.
            if (allItems.get(i).getTotalTimeInForeground() > 0) {
                usageItems.add(allItems.get(i));
            }
        }

        // a bubble sort
        for (int i = 0; i < usageItems.size() - 1; i++) {
            for (int j = 0; j < usageItems.size() - i - 1; j++) {
                if(usageItems.get(j).getTotalTimeInForeground() < usageItems.get(j+1).getTotalTimeInForeground()) {
                    AppUsageInfo temp = usageItems.get(j);
                    usageItems.set(j, usageItems.get(j+1));
                    usageItems.set(j+1, temp);
                }
            }
        }

        // use system api to sort it
        RecentUsageComparator comparator = new RecentUsageComparator();
        Collections.sort(usageItems, comparator);
    }

    /**
     * Loader UsageStats to memory
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void loadUsageStats(Context context) throws NoSuchFieldException {
        // Fills usageStats and resets allItems, which the loop below appends to.
        queryUsageStats(context);
        List<UsageStats> mergedUsageStats = mergeStatsByPackage(usageStats) ;
        for (UsageStats stat : mergedUsageStats) {
            allItems.add(new AppUsageInfo(stat, context));
        }
    }

    /**
     * Query usage stats with the interval chosen by period
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void queryUsageStats(Context context) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Reset before the service check; usageStats is assigned only when the service exists.
        allItems = new ArrayList<>();

        if (usageStatsManager != null) {
            Calendar mCalendar = Calendar.getInstance();
            long timeEnd = mCalendar.getTimeInMillis();
            // Every interval queries the same one-year window; only the bucket size changes.
            long timeStart = getStartTimeMillis();

            if (period == 1) {
                int intervalType = UsageStatsManager.INTERVAL_DAILY;
                usageStats = usageStatsManager.queryUsageStats(intervalType,timeStart,timeEnd);
            } else if (period == 2) {
                int intervalType = UsageStatsManager.INTERVAL_WEEKLY;
                usageStats = usageStatsManager.queryUsageStats(intervalType,timeStart,timeEnd);
            } else if (period == 3) {
                int intervalType = UsageStatsManager.INTERVAL_MONTHLY;
                usageStats = usageStatsManager.queryUsageStats(intervalType,timeStart,timeEnd);
            } else if (period == 4) {
                int intervalType = UsageStatsManager.INTERVAL_YEARLY;
                usageStats = usageStatsManager.queryUsageStats(intervalType,timeStart,timeEnd);
            } else {
                int intervalType = UsageStatsManager.INTERVAL_BEST;
                usageStats = usageStatsManager.queryUsageStats(intervalType,timeStart,timeEnd);
            }
        }

    }

    /**
     * Start time, one year before now
     */
    private long getStartTimeMillis() {
        Calendar mCalendar = Calendar.getInstance();
        // One calendar year back from now, in the default time zone.
        mCalendar.add(Calendar.YEAR, -1);

        return mCalendar.getTimeInMillis();
    }

    /**
     * Merge usage stats of the same package
     */
    private List<UsageStats> mergeStatsByPackage(List<UsageStats> packageStats) {
        List<UsageStats> statsList = new ArrayList<>();
        UsageStats existingStats;

        for (int i = 0; i < packageStats.size(); i++){
            // Keeps only records whose first timestamp is after the one-year cutoff, recomputed
            // for each record; a record starting earlier is dropped even if it reaches into the
            // window.
            long timeEnd = getStartTimeMillis();
            if (packageStats.get(i).getFirstTimeStamp() > timeEnd) {
                int statsIndex = findPackageIndex(statsList, packageStats.get(i));
                if(statsIndex >= 0) {
                    existingStats = statsList.get(statsIndex);
                    // UsageStats.add folds this record into the first one kept for the package,
                    // changing that object in place; set stores the same object again.
                    existingStats.add(packageStats.get(i));
                    statsList.set(statsIndex, existingStats);
                } else {
                    statsList.add(packageStats.get(i));
                }
            }
        }

        return statsList;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private int findPackageIndex(List<UsageStats> usageStats, UsageStats stats) {
        for (int i=0; i<usageStats.size();i++) {
            if (usageStats.get(i).getPackageName().equals(stats.getPackageName()))
                return i;
        }

        return -1;
    }

    /**
     * Get apps' usage time within some time period
     */
    public ArrayList<AppUsageInfo> getUsageItems() {
        // loadUsageStats must run first, because filterAndSort reads allItems.
        try {
            this.loadUsageStats(this.context);
            this.filterAndSort();
        } catch (NoSuchFieldException e) {
            // On this exception usageItems keeps its previous value, which is null on a first
            // call.
            e.printStackTrace();
        }
        return usageItems;
    }

    public static String formatTimestamp(long timestamp) {
        // A new formatter on each call, using the default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timestamp);
        return formatter.format(cal.getTime());
    }

    /**
     * fill in size info
     *
     * @param packageSizes  Key is package name, and value of map contain app size information
     */
    public static void fillPackageSizes(Context context, List<String> packageNames, Map<String, Long> packageSizes) {
        if (context == null || packageNames == null || packageSizes == null
                || packageNames.isEmpty()) {
            return;
        }

        // One count per name; each name is released either immediately below or by its observer's
        // callback.
        final CountDownLatch latch = new CountDownLatch(packageNames.size());

        try {
            Method method = PackageManager.class.getMethod("getPackageSizeInfo",
                    String.class, IPackageStatsObserver.class);

            for (String name: packageNames) {
                // Empty names and names already in the map are skipped and released at once.
                if (TextUtils.isEmpty(name) || packageSizes.get(name) != null) {
                    latch.countDown();
                    continue;
                }
                // Each observer writes its own result into packageSizes and releases one count.
                method.invoke(context.getPackageManager(), name, new PackageSizeObserver(
                        packageSizes, name, latch));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // release the latch so that await() does not block
            for (String name : packageNames) {
                // Releases once per name however many counts were already released; countDown at
                // zero has no effect, so the latch always reaches zero here.
                latch.countDown();
            }
        }

        try {
            // Waits at most 5 s for the observers, so a callback that never comes (or one posted
            // to the waiting thread's own looper) cannot hang the scan. An interrupt or the timeout
            // ends the wait early, possibly with the map incomplete.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
