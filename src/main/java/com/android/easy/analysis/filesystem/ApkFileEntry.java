package com.android.easy.analysis.filesystem;

public class ApkFileEntry extends SchemeFileEntry {
    public ApkFileEntry(FileEntry fileEntry) {
        super(fileEntry);
    }

    @Override
    protected String getScheme() {
        // Prefix used by SchemeFileEntry.getUrl to build the uri.
        return "apk://";
    }
}
