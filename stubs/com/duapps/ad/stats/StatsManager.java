// Stand-in for the DU ad SDK's statistics com.duapps.ad.stats.StatsManager: counts the search
// screen's events in memory and logs them; nothing is sent.
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.LogUtil;

public class StatsManager {
    private static StatsManager instance;

    private int pageStarts;
    private int searchFocuses;
    private int recordsShown;

    public static synchronized StatsManager getInstance(Context context) {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public synchronized void onPageStart() {
        pageStarts++;
        LogUtil.debug("StatsManager", "page start " + pageStarts);
    }

    public synchronized void onSearchFocus() {
        searchFocuses++;
        LogUtil.debug("StatsManager", "search focus " + searchFocuses);
    }

    public synchronized void onRecordsShown() {
        recordsShown++;
        LogUtil.debug("StatsManager", "records shown " + recordsShown);
    }
}
