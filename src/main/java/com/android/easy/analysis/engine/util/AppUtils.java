package com.android.easy.analysis.engine.util;

import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.AndroidVersion;
import com.android.easy.analysis.util.Logger;

import java.util.List;

/**
 * Installed apps, the usage-access permission and the market.
 */
public final class AppUtils {

    private AppUtils() {
    }

    private static Context context() {
        return AnalysisApplication.getInstance();
    }

    public static List<ApplicationInfo> getInstalledApplications(int flags) {
        return context().getPackageManager().getInstalledApplications(flags);
    }

    /**
     * The name the app is shown under (its label); APK backups are named after it.
     */
    public static String getPackageName(PackageManager pm, ApplicationInfo info) {
        CharSequence label = pm.getApplicationLabel(info);
        return label != null ? label.toString() : info.packageName;
    }

    /**
     * {version name, package name}; the version name is "" when the package has none.
     */
    public static String[] getVersionInfo(PackageManager pm, ApplicationInfo info) {
        String versionName = null;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(info.packageName, 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // uninstalled meanwhile
        }
        return new String[]{versionName != null ? versionName : "", info.packageName};
    }

    public static boolean isUsageAccessSupported() {
        return AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastMarshmallow() {
        return AndroidVersion.getSdkInt() >= Build.VERSION_CODES.M;
    }

    /**
     * Whether the system has a screen where the user grants usage access.
     */
    public static boolean hasUsageAccessSettings() {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        List<?> list = context().getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list != null && !list.isEmpty();
    }

    /**
     * Whether this app may read the usage statistics. Before Android 5 there is no such
     * permission to hold.
     */
    public static boolean isUsageAccessGranted() throws PackageManager.NameNotFoundException {
        if (!isUsageAccessSupported()) {
            return false;
        }
        Context context = context();
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, info.uid, info.packageName);
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public static boolean hasUsageAccess() throws PackageManager.NameNotFoundException {
        return isUsageAccessGranted();
    }

    public static boolean hasUsageStatsPermission() {
        try {
            return isUsageAccessGranted();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the market's page of a package; type is the market search field ("pname": package
     * name). Without a market app nothing happens.
     */
    public static void openMarket(Context context, String packageName, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=" + type + ":" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AppUtils", "no market app");
        }
    }

    public static void openAppMarket(Context context, String packageName, String type) {
        openMarket(context, packageName, type);
    }
}
