/*
 * Accepts file names ending in ".apk" (case-sensitive), so AppScanner's backup-directory listing
 * contains only APK files.
 */
package com.android.easy.analysis.engine.analyzer.app;

import java.io.File;
import java.io.FilenameFilter;

class ApkNameFilter implements FilenameFilter {

    final AppScanner owner;

    ApkNameFilter(AppScanner scanner) {
        owner = scanner;
    }

    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".apk");
    }
}
