package com.android.easy.analysis.monitor;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.lang.ref.WeakReference;

/**
 * Per-package cache of uid, system flag, label and icon. Icon and PackageInfo are held weakly, so
 * they can be collected and are reloaded on demand.
 */
public class AppInfo {
    public int uid = -1;
    public final String packageName;
    private WeakReference<Drawable> iconRef;
    private String label;
    private WeakReference<PackageInfo> packageInfoRef;
    public boolean isSystem;

    /**
     * packageName is fixed at construction. uid and isSystem are refreshed whenever PackageInfo is
     * reloaded.
     */
    AppInfo(PackageInfo packageInfo) {
        packageName = packageInfo.packageName;
        updateInfo(packageInfo);
    }

    private synchronized void updateInfo(PackageInfo packageInfo) {
        packageInfoRef = new WeakReference<PackageInfo>(packageInfo);
        uid = packageInfo.applicationInfo.uid;
        int flags = packageInfo.applicationInfo.flags;
        // Updated system apps count as system too.
        isSystem = (flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                || (flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == ApplicationInfo.FLAG_UPDATED_SYSTEM_APP;
    }


    /**
     * Reloads through PackageUtil once the weak reference is cleared. If the package can't be
     * found it returns null and keeps the previous uid and isSystem.
     */
    public synchronized PackageInfo getPackageInfo() {
        PackageInfo packageInfo;
        if (packageInfoRef != null) {
            packageInfo = packageInfoRef.get();
            if (packageInfo != null) {
                return packageInfo;
            }
        }
        packageInfo = PackageUtil.getPackageInfo(packageName);
        if (packageInfo == null) {
            return null;
        }
        updateInfo(packageInfo);
        return packageInfo;
    }

    /**
     * When the package is gone, the default icon is returned without caching it, so the lookup is
     * retried on the next call.
     */
    public Drawable getIcon() {
        Drawable icon;
        if (iconRef != null) {
            icon = iconRef.get();
            if (icon != null) {
                return icon;
            }
        }
        try {
            icon = PackageUtil.packageManager.getApplicationIcon(packageName);
            iconRef = new WeakReference<Drawable>(icon);
        } catch (PackageManager.NameNotFoundException e) {
            icon = PackageUtil.getDefaultIcon();
        }

        return icon;
    }

    /**
     * Cached after the first successful load. When package info is missing, packageName is
     * returned uncached, so the load is retried.
     */
    public String getLabel() {
        if (label == null) {
            PackageInfo packageInfo = getPackageInfo();
            if (packageInfo == null) {
                return packageName;
            }
            label = trimStart(packageInfo
                    .applicationInfo
                    .loadLabel(PackageUtil.packageManager)
                    .toString());
        }
        return label;
    }

    private static String trimStart(String p) {
        int start = 0;
        int len = p.length();
        while (start < len && (p.charAt(start) <= ' ' || p.charAt(start) == '\u00A0')) {
            start++;
        }
        return start > 0 ? p.substring(start) : p;
    }
}
