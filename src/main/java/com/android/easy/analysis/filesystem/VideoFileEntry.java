package com.android.easy.analysis.filesystem;

import java.io.File;

public class VideoFileEntry extends SchemeFileEntry {
    public VideoFileEntry(File file) {
        super(file);
    }

    @Override
    protected String getScheme() {
        // Prefix used by SchemeFileEntry.getUrl to build the uri.
        return "video://";
    }
}
