package com.android.easy.analysis.monitor;

import android.content.Context;

import com.android.easy.analysis.AnalysisApplication;

import java.util.Comparator;

/**
 * Orders items by cpuRatio, descending.
 */
class ItemComparator implements Comparator<MonitorListItem> {
    final PowerMonitorManager manager;

    ItemComparator(PowerMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(MonitorListItem lhs, MonitorListItem rhs) {
        // Uses exact double equality. Two white apps, or two non-white apps, with equal usage
        // compare as 0, so Collections.sort keeps their existing order.
        if (lhs.cpuRatio == rhs.cpuRatio) {
            // on equal usage, a white app sorts after a non-white one
            Context context = AnalysisApplication.getInstance();
            // The context argument is ignored by WhiteList.isWhiteApp.
            final boolean lhsWhiteApp = WhiteList.isWhiteApp(lhs.appInfo.packageName, context);
            final boolean rhsWhiteApp = WhiteList.isWhiteApp(rhs.appInfo.packageName, context);
            if (lhsWhiteApp || rhsWhiteApp) {
                if (!lhsWhiteApp || !rhsWhiteApp) {
                    return lhsWhiteApp ? 1 : -1;
                } else {
                    return 0;
                }
            }
            return 0;
        } else if (lhs.cpuRatio < rhs.cpuRatio) return 1;
        else return -1;
    }
}
