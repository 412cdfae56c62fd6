/*
 * Filters entries, which must be AppFileEntry instances, by the ApplicationInfo system flags
 * selected by mode.
 */
package com.android.easy.analysis.filesystem;

import android.content.pm.ApplicationInfo;

public class AppFilter {
    // 0: all apps, 1: system apps, 2: user apps and updated system apps
    public int mode = 2;

    /**
     * Mode 2 keeps updated system apps and all non-system apps. Any mode other than 0, 1 or 2
     * rejects every entry here.
     */
    public boolean accept(FileEntry entry) {
        ApplicationInfo info = ((AppFileEntry) entry).getAppInfo();

        return mode == 0
                || (mode == 1 && (info.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
                || (mode == 2 && (((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0)));
    }


}
