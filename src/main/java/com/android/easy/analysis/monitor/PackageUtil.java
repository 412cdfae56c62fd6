package com.android.easy.analysis.monitor;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.easy.analysis.AnalysisApplication;

import java.util.HashMap;

/**
 * Package lookups for the monitor, with an optional cache of AppInfo per package name.
 */
public class PackageUtil {

    public static PackageManager packageManager = AnalysisApplication.getInstance().getPackageManager();

    private static final HashMap<String, AppInfo> appInfoCache = new HashMap<String, AppInfo>();
    private static boolean cacheEnabled;

    /**
     * Turning the cache off also empties it.
     */
    public static void setCacheEnabled(boolean enabled) {
        synchronized (appInfoCache) {
            cacheEnabled = enabled;
            if (!enabled) {
                appInfoCache.clear();
            }
        }
    }

    /**
     * Null when the package is not installed.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (Exception e) {
            DxLog.logException("PackageUtil", e);
            return null;
        }
    }

    /**
     * Null when the package is not installed.
     */
    public static AppInfo getAppInfo(String packageName) {
        if (packageName == null) {
            return null;
        }
        synchronized (appInfoCache) {
            AppInfo appInfo = cacheEnabled ? appInfoCache.get(packageName) : null;
            if (appInfo == null) {
                PackageInfo packageInfo = getPackageInfo(packageName);
                if (packageInfo == null || packageInfo.applicationInfo == null) {
                    return null;
                }
                appInfo = new AppInfo(packageInfo);
                if (cacheEnabled) {
                    appInfoCache.put(packageName, appInfo);
                }
            }
            return appInfo;
        }
    }

    public static Drawable getDefaultIcon() {
        return packageManager.getDefaultActivityIcon();
    }
}
