/*
 * Battery card that lists installed apps which are not in the stopped state. scan() takes the app
 * list from AnalysisManager, filters it through PackageManager, and either marks the card empty or
 * replaces apps with the apps that remain. It then flags the card as loaded.
 */
package com.android.easy.analysis.category.summary;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.monitor.MonitorListItem;

import java.util.ArrayList;
import java.util.List;

public class BatteryCard extends BaseCard {

    public String description;
    public List<MonitorListItem> apps = new ArrayList<>();
    public boolean scanned;
    /**
     * Severity level, capped at 4 by setLevel.
     */
    private int level;

    public BatteryCard(){}

    public BatteryCard(int cardKey, int itemType, String title, String description) {
        super(itemType, cardKey);
        this.title = title;
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Only the upper bound is enforced: setLevel(7) stores 4, while setLevel(-1) stores -1
     * unchanged.
     */
    public void setLevel(int level) {
        if(level > 4){
            level = 4;
        }
        this.level = level;
    }

    @Override
    public void scan() {
        super.scan();
        // The level is fixed at 3 on every scan, whatever the filtered result turns out to be.
        setLevel(3);
        scanned = false;

        List<MonitorListItem> items = AnalysisManager.getInstance().getApkList();
        items = filterApps(items);

        // When no app remains, only the empty flag changes; apps keeps whatever the previous scan
        // put there.
        if(items.isEmpty()){
            setEmpty(true);
        }else {
            setEmpty(false);
            apps.clear();
            apps.addAll(items);
        }

        // Set on both branches, so a finished scan always reports loaded, even when the card is
        // empty.
        setLoaded(true);
    }



    /**
     * 去除已停止的应用，找不到的应用也不保留
     * @param items
     * @return
     */
    private List<MonitorListItem> filterApps(List<MonitorListItem> items) {
        // A null or empty input gives an empty list. item.stoppedApp is set from the stopped flag,
        // and items with it set are dropped.
        List<MonitorListItem> newItems = new ArrayList<>();
        if (items != null && !items.isEmpty()){
            for (MonitorListItem item : items) {
                try {
                    PackageManager pm = AnalysisApplication.getInstance().getPackageManager();
                    ApplicationInfo appInfo = pm.getApplicationInfo(item.appInfo.packageName, 0);
                    // FLAG_STOPPED is the platform flag for an app in the stopped state; such
                    // items are marked here and left out below.
                    if ((appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                        item.stoppedApp = true;
                    } else {
                        item.stoppedApp = false;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that is no longer installed is skipped entirely, with stoppedApp
                    // left false.
                    item.stoppedApp = false;
                    continue;
                }

                if (!item.stoppedApp){
                    newItems.add(item);
                }
            }
        }
        return newItems;
    }
}
