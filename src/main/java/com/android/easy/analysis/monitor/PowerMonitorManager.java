package com.android.easy.analysis.monitor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the ranked CPU usage list from the stats kept by PowerMonitorDataMgr.
 */
public class PowerMonitorManager {

    public static volatile PowerMonitorManager instance;
    private ArrayList<MonitorListItem> items = new ArrayList<MonitorListItem>();
    private long totalWeight = 0;

    private PowerMonitorManager() {}

    public static PowerMonitorManager getInstance() {
        if (instance == null) {
            synchronized (PowerMonitorManager.class) {
                if (instance == null) {
                    instance = new PowerMonitorManager();
                }
            }
        }
        return instance;
    }

    public void refresh() {
        monitorDb.refresh();
    }

    private long queryStart;
    private PowerMonitorDataMgr monitorDb = PowerMonitorDataMgr.getInstance();
    /**
     * Returns the shared items list itself, so the next call clears and refills the list a caller
     * already holds.
     */
    public synchronized List<MonitorListItem> getMonitorItemList() {
        Log.i("PowerMonitorMgr", "getMonitorItemList start!");
        long end = System.currentTimeMillis();
        items.clear();
        queryStart = monitorDb.getBigTInternal();
        if(queryStart == -1) {
            // no stored start time: query the last hour
            queryStart = end - 1000*60*60;
        }
        List<AppUsageStats> usageStatsList = monitorDb.queryUidStats(queryStart, end);

        totalWeight = 0;
        StringBuilder selectionArgs = StringBuilderPool.obtain();
        PackageManager pm = AnalysisApplication.getInstance().getPackageManager();
        for (AppUsageStats stats : usageStatsList) {
            String myPkgName;
            try {
                MonitorListItem item = new MonitorListItem();
                item.appInfo = PackageUtil.getAppInfo(stats.pkgName);

                // Both getApplicationInfo calls throw NameNotFoundException for a package that is
                // no longer installed. The catch then posts a uid event for it.
                ApplicationInfo systemPm = pm.getApplicationInfo(stats.pkgName, PackageManager.GET_ACTIVITIES);
                String[] packageNames = pm.getPackagesForUid(stats.uid);
                // The first package of the uid, or "" when the uid has none.
                myPkgName = packageNames == null || packageNames.length == 0 ? "" : packageNames[0];
                // System apps are always kept. Other apps are kept only when the stats uid equals
                // the installed uid and the package is the first one for that uid. Otherwise a uid
                // event is posted and the entry is skipped.
                if (!item.appInfo.isSystem && !(stats.uid == systemPm.uid && stats.pkgName.equals(myPkgName))) {
                    monitorDb.postUidEvent(stats.pkgName, stats.uid);
                    continue;
                }

                item.cpuRatio = stats.cpuConsumed;
                ApplicationInfo myAppInfo = pm.getApplicationInfo(stats.pkgName, 0);
                // stoppedApp is set here from FLAG_STOPPED, so it is true for packages in the
                // stopped state.
                item.stoppedApp = (myAppInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
                if(item.stoppedApp) {
                    selectionArgs.append(" and uid != " + item.appInfo.uid);
                }
                item.stats = stats;

                items.add(item);

                // totalWeight is the sum of cpuConsumed over the kept items. protectWhiteList
                // divides by it to get percentages.
                totalWeight += stats.cpuConsumed;
            } catch (PackageManager.NameNotFoundException e) {
                if (stats.pkgName != null) {
                    monitorDb.postUidEvent(stats.pkgName, stats.uid);
                }
                e.printStackTrace();
            }
        }


        // Highest usage first; on ties, white apps sort after the others.
        Collections.sort(items,new ItemComparator(this));

        // white list
        protectWhiteList(items);

        return items;
    }

    /**
     * Turns cpuRatio into percentages, then takes protected-prefix apps seen before the fifth
     * other non-system app and reinserts them after that range. Any share above the neighbour
     * before them is moved to the items ahead.
     */
    private void protectWhiteList(ArrayList<MonitorListItem> items) {

        ArrayList<MonitorListItem> whiteItems = new ArrayList<MonitorListItem>();

        int whiteNum = 0;
        int appNum = 0;
        int k = 0;
        Iterator<MonitorListItem> it = items.iterator();
        while (it.hasNext()) {
            //inspect top5
            MonitorListItem item = it.next();
            // Applies to every item, not only the first five. Example: cpuConsumed 30 with
            // totalWeight 120 gives 25.0.
            item.cpuRatio = item.cpuRatio * 100.0/ totalWeight;
            item.firstSeen = WhiteList.hasProtectedPrefix(item.appInfo.packageName);
            // Counting stops after five non-system, non-protected apps. System and protected apps
            // met before that point are still counted in k.
            if (appNum < 5) {
                // find all in 在top5 to white-apps
                if (item.firstSeen) {
                    DxLog.debugFormat("PowerMonitorMgr", "protectWhiteList:[%s] is white app.", item.appInfo.packageName);
                    whiteItems.add(item);
                    it.remove();
                    whiteNum++;
                } else if (!item.appInfo.isSystem) {
                    appNum++;
                    DxLog.debugFormat("PowerMonitorMgr", "protectWhiteList:app isnt isSystem && isnt whiteApp = %d", appNum);
                }

                k++;
            }
        }

        int totalNum = items.size();
        // Nothing to move when no protected app was taken out, or when no other item remains.
        if (whiteNum == 0 || totalNum == 0) return;

        // step 1: 把白名单中的cpu使用率统计，并放到非白名单列表最后。
        int insertStartPostion = k - whiteNum;
        DxLog.debugFormat("PowerMonitorMgr", "protectWhiteList:insertStartPostion = %d", insertStartPostion);
        // k counts every item scanned, including the removed ones, so k - whiteNum remaining items
        // precede the reinsertion point.
        for (int i = 0; i < whiteNum; ++i) {
            items.add(insertStartPostion + i, whiteItems.get(i));
        }
        whiteItems.clear();

        // step 2 : 上移白名单cpu使用率。
        double descPer;
        double perForK;
        // For each reinserted item whose share exceeds the item before it, the difference is split
        // evenly over the i items ahead and taken from it, so the total stays the same. Example:
        // ahead 10 and 8, item 14 at i=2: descPer 6, giving 13, 11, item 8. The loop stops at the
        // first item that is not larger.
        for (int i = insertStartPostion; i < insertStartPostion + whiteNum; i++) {
            MonitorListItem item = items.get(i);
            MonitorListItem lastItem = items.get(i - 1);
            descPer = item.cpuRatio - lastItem.cpuRatio;
            if (descPer <= 0) {
                DxLog.debugFormat("PowerMonitorMgr", "protectWhiteList:k=%d,descPer <= 0.break.", i);
                break;
            }

            perForK = descPer / i;
            for (int h = 0; h < i; h++) {
                items.get(h).cpuRatio += perForK;
            }
            item.cpuRatio -= descPer;
        }

    }

    /**
     * Filters the list from the last getMonitorItemList call; the result is empty before the first
     * call.
     */
    public synchronized List<MonitorListItem> getNonSystemItems() {
        if (items != null) {
            ArrayList<MonitorListItem> result = new ArrayList<MonitorListItem>();
            for (MonitorListItem item : items) {
                if (!item.appInfo.isSystem) {
                    result.add(item);
                }
            }
            return result;
        }
        return null;
    }

    public interface Listener {
        void onUpdate();
    }

    /**
     * Delegates to PowerMonitorDataMgr; flush clears the listener there.
     */
    public void addListener(Listener listener) {
        monitorDb.setListener(listener);
    }

    public void flush() {
        monitorDb.clearListener();
    }

}
