/*
 * Turns the garbage folder records from GarbageFolderUpdater into one GarbageFolder per package,
 * added to the list given at construction. Records are first grouped by package, skipping any with
 * no package, no path, a path that does not exist, or an app with no label. Each folder's files
 * are then measured through AnalysisManager, and only folders with a positive size are kept. An
 * interrupt of the current thread stops the grouping early, but the folders grouped so far are
 * still measured.
 */
package com.android.easy.analysis.engine.analyzer.app;

import android.text.TextUtils;

import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.garbage.GarbageFolderUpdater;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class GarbageFolderCollector implements GarbageFolderUpdater.GarbageFolderListener {
    GarbageFolderCollector(List result) {
        this.results = result;
    }

    final List results;

    @Override
    public void onFoldersLoaded(List<GarbageFolderData> result) {
        Thread thread = Thread.currentThread();

        Map folderMap = new HashMap();

        for (GarbageFolderData dataItem : result) {
            if (thread.isInterrupted()) {
                break;
            }

            String packageName = dataItem.getPackageName();
            String fullPath = dataItem.getFullPath();
            if ((TextUtils.isEmpty(packageName)) || (TextUtils.isEmpty(fullPath)) || (!new File(fullPath).exists())) {
                continue;
            }
            String label = GarbageFolderUpdater.getAppLabel(packageName);
            if (TextUtils.isEmpty(label)) {
                continue;
            }
            // Several records of one package share a single folder object; package and label are
            // rewritten with the same values each time.
            GarbageCard.GarbageFolder item = (GarbageCard.GarbageFolder) folderMap.get(packageName);
            if (item == null) {
                item = new GarbageCard.GarbageFolder();
                folderMap.put(packageName, item);
            }

            item.packageName = packageName;
            item.appLabel = label;

            item.addFile(dataItem);
        }
        for (Object key : folderMap.keySet()) {
            GarbageCard.GarbageFolder folder = (GarbageCard.GarbageFolder) folderMap.get(key);
            for (GarbageFolderData file : folder.getFiles()) {
                AnalysisResult fileResult = AnalysisManager.getInstance().getAllFilesByTime(file.getFullPath(), null, null);
                // The first query's total is stored both as the file's timestamp and added to
                // folder.size.
                file.setTimestamp(fileResult.getTotalSize());
                folder.size += fileResult.getTotalSize();

                Logger.d("Garbage",file.getPackageName() + "  " + file.getFullPath());

                // The check is on the folder's running total, not on this file. With files
                // measuring 0 then 10, the first gets no second query and the second does; any
                // later file also gets one, even if it measures 0.
                if (folder.size > 0L) {
                    fileResult = AnalysisManager.getInstance().getAllFilesByTime(file.getFullPath(), GarbageAnalyzer.getTotalSize(), null);
                    folder.fileCount += fileResult.getTotalSize();
                }

            }

            // Drops folders whose files all measured 0.
            if (folder.size > 0L) {
                this.results.add(folder);
            }
        }
        folderMap.clear();
    }
}
