package com.android.easy.analysis.filesystem;

import java.io.File;

public class PicFileEntry extends SchemeFileEntry {
    public PicFileEntry(File file) {
        super(file);
    }

    @Override
    protected String getScheme() {
        // Prefix used by SchemeFileEntry.getUrl to build the uri.
        return "pic://";
    }
}
