/*
 * Wraps one UsageStats record with details looked up through PackageManager: app label, foreground
 * time, launch count and, for apps with foreground time, an icon. All lookups happen once, in the
 * constructor. Failures are logged and leave fields at their defaults, so the launch count can be
 * 0 and the label null.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.app.usage.UsageStats;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;

public class AppUsageInfo {
    private String label;
    private int launchCount;
    private String packageName;
    public UsageStats usageStats;
    private Context context;
    private Drawable icon;
    private long totalTimeInForeground;

    public AppUsageInfo(UsageStats usageStats, Context context) {
        this.usageStats = usageStats;
        this.context = context;
        try {
            loadAppInfo();
        } catch (PackageManager.NameNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    private void loadAppInfo() throws PackageManager.NameNotFoundException, IllegalAccessException, NoSuchFieldException {
        PackageManager pm = context.getPackageManager();
        // Set before the lookup, so getPackageName still works when a later step fails.
        packageName = usageStats.getPackageName();
        try {
            if (packageName != null && !packageName.equals("")) {
                ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
                this.label = (String) pm.getApplicationLabel(ai);
                this.totalTimeInForeground = usageStats.getTotalTimeInForeground();
                String mlaunchCount = "mLaunchCount";
                // Reads the launch count by reflection from the field named mLaunchCount on the
                // record's runtime class. If this fails, launchCount stays 0 and no icon is
                // loaded.
                Field field = usageStats.getClass().getDeclaredField(mlaunchCount);
                launchCount = (Integer)field.get(usageStats);
                // Loads icons only for apps that spent time in the foreground.
                if (totalTimeInForeground > 0) {
                    this.icon = ai.loadIcon(pm);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getLaunchCount() {
        return this.launchCount;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getTotalTimeInForeground() {
        return this.totalTimeInForeground;
    }
}
