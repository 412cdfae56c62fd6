/*
 * Describes an installed application as a folder-like entry that pairs a path with Android
 * ApplicationInfo and holds a label, subtitle, level and selection flag for display. Size and
 * modified time are read from the file at the path when the entry is built. An attached FileMeta,
 * when present, takes their place and also adds its name to the title.
 */
package com.android.easy.analysis.filesystem;

import android.content.pm.ApplicationInfo;

import java.io.File;

public class AppFileEntry extends NamedFileEntry {
    private boolean             selected = false;
    private String              label;
    private String              subtitle;
    private int                 level;
    FileMeta info                          = null;

    private ApplicationInfo appInfo;

    /**
     * When nothing exists at the path, size becomes 0 and modified keeps the base default of -1.
     * Otherwise both values are read from disk once, here.
     */
    public AppFileEntry(String path, FileType type, String displayName, ApplicationInfo info) {
        super(path, type, displayName);
        appInfo = info;

        File file = new File(path);
        if (!file.exists()) {
            this.size = 0;
        } else {
            this.modified = file.lastModified();
            this.size = file.length();
        }
    }

    public String getTitle() {
        return info != null ? info.getName() + "(" + label + ")" : label;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSubtitle(String line) {
        this.subtitle = line;
    }

    /**
     * With label "Maps" and subtitle "beta" this yields "Maps (beta)". A null or empty subtitle
     * falls back to getTitle.
     */
    public String getFullTitle() {
        return subtitle != null && !"".equals(subtitle)
                			? label + " (" + subtitle + ")"
                            : getTitle();
    }

    public long getSize() {
        return info != null ? info.getLength() : size;
    }

    public long getModified() {
        return info != null ? info.getModified() : modified;
    }

    public ApplicationInfo getAppInfo() {
        return this.appInfo;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getPackageName() {
        return appInfo != null ? appInfo.packageName : null;
    }
}
