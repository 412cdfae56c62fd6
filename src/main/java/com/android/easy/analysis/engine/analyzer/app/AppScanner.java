/*
 * Builds the app list: each installed package becomes an AppFileEntry with a label, a subtitle and
 * a backup-status level, and the entries are then filtered by location. listApps first indexes the
 * APK backup directory by package name. It also loads excluded package names from a content
 * provider into a field, then hands these to the per-app steps. filterByLocation reads that field,
 * so calling it before any listApps call marks nothing as selected.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.AppPaths;
import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.AppFilter;
import com.android.easy.analysis.filesystem.ExternalStorageAppFilter;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileSystemException;
import com.android.easy.analysis.filesystem.FileType;
import com.android.easy.analysis.util.AndroidVersion;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppScanner {

    private Context context;
    /**
     * Filled by listApps on each call; null when the provider query throws or returns no cursor.
     */
    private ArrayList<String> excludedNames = null;

    public AppScanner(Context context) {
        this.context = context;
    }

    public List<FileEntry> filterByLocation(List<AppFileEntry> input, String path) {
        AppFilter filter;
        // Android 2.2 (Froyo) and later use the external-storage-aware filter.
        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.FROYO) {
            filter = new ExternalStorageAppFilter();
        } else {
            filter = new AppFilter();
        }

        // 1: system, 2: user, 3: phone storage, 4: sdcard
        if ("user".equals(path)) {
            filter.mode = 2;
        } else if ("system".equals(path)) {
            filter.mode = 1;
        } else if ("phone".equals(path)) {
            filter.mode = 3;
        } else if ("sdcard".equals(path)) {
            filter.mode = 4;
        }
        // Any other path, such as "all", leaves mode as the filter was created.
        List<FileEntry> result = new LinkedList<>();
        for (AppFileEntry item : input) {
            if (filter.accept(item)) {
                // Excluded packages stay in the result but come back pre-selected.
                if (excludedNames != null && excludedNames.contains(item.getPackageName())) {
                    item.setSelected(true);
                }
                result.add(item);
            }
        }

        return result;
    }

    /**
     * list all installed or system application info entries.
     *
     * @param category all, system, user or some other flag tell us which kinds of application to list.
     * @return a list of file entry of application, or null if the thread was interrupted.
     */
    public List<FileEntry> listApps(FileEntry category) throws FileSystemException {
        String path = category.getUrl().substring("app://".length());

        String apkBackupPath = PathManager.getInstance().getApkBackupPath();
        PackageManager pkgMgr = AnalysisApplication.getInstance().getPackageManager();
        List<ApplicationInfo> installedInfo = AppUtils.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

        File appBackupDir = new File(apkBackupPath);
        // File.list returns null when the directory is missing or unreadable, which leaves
        // backupApps null.
        String[] names = appBackupDir.list(new ApkNameFilter(this));
        HashMap<String, String> backupApps = null;
        if (names != null) {
            backupApps = new HashMap<>(names.length);
            for (String name : names) {
                // A name needs an underscore after its first character; "com.foo_1.2.apk" gives
                // key "com.foo" and value "_1.2.apk", with the extension kept.
                int lastIndex = name.lastIndexOf("_");
                if (lastIndex <= 0) {
                    continue;
                }

                String appName = name.substring(0, lastIndex);
                String versionName = name.substring(lastIndex);
                if (backupApps.get(appName) != null) {
                    // Keeps the greatest suffix by string order: "_1.2.apk" wins over "_1.10.apk"
                    // because '2' sorts after '1'.
                    if (backupApps.get(appName).compareTo(versionName) < 0) {
                        backupApps.put(appName, versionName);
                    }
                } else {
                    backupApps.put(appName, versionName);
                }
            }
        }

        List<AppFileEntry> result = new LinkedList<>();
        excludedNames = queryExcludedNames();

        for (ApplicationInfo info : installedInfo) {
            // for cancel
            if (Thread.currentThread().isInterrupted()) {
                // isInterrupted does not clear the flag, so the caller still sees the interrupt
                // after getting null.
                return null;
            }

            // The entry is built from sourceDir, so apps without one are skipped.
            if (info.sourceDir == null) {
                continue;
            }

            AppFileEntry entry = new AppFileEntry(info.sourceDir, FileType.FILE,
                    AppUtils.getPackageName(pkgMgr, info), info);

            String[] versionInfo = AppUtils.getVersionInfo(pkgMgr, info);
            entry.setLabel(versionInfo[0]);
            entry.setSubtitle(versionInfo[1]);
            entry.setLevel(getApkStatus(pkgMgr, info, apkBackupPath, backupApps));
            result.add(entry);
        }

        return filterByLocation(result, path);
    }

    /**
     * Returns 3 when no file named package + version suffix + ".apk" exists in parentPath. Returns
     * 2 when the file exists and the backup index also has the package, and 1 otherwise.
     * parentPath is joined without a separator, so it must end with one.
     */
    private int getApkStatus(PackageManager pm, ApplicationInfo info, String parentPath,
                                HashMap<String, String> cache) {
        String packageName = AppUtils.getPackageName(pm, info);
        String absAppPath = parentPath + packageName + getVersionSuffix(pm, info) +
                ".apk";
        File appFile = new File(absAppPath);
        if (!appFile.exists()) {
            return 3;
        }

        if (cache != null && cache.get(packageName) != null) {
            return 2;
        }
        return 1;

    }

    /**
     * The suffix uses the first element of AppUtils.getVersionInfo, the same value listApps sets
     * as the label; null info gives an empty suffix.
     */
    public String getVersionSuffix(PackageManager pm, ApplicationInfo info) {
        if (info != null) {
            return "_" + AppUtils.getVersionInfo(pm, info)[0];
        } else {
            return "";
        }
    }


    /**
     * Reads column 0 of every row and returns null when the cursor is null or the query throws;
     * the cursor is closed in every case.
     */
    private ArrayList<String> queryExcludedNames() {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse(AppPaths.EXCLUDED_APPS_URI), null,
                    null, null, null);
            if (cursor != null) {
                ArrayList<String> result = new ArrayList<>();
                while (cursor.moveToNext()) {
                    result.add(cursor.getString(0));
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
