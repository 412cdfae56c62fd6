package com.android.easy.analysis.filesystem;

import java.io.File;

public class MusicFileEntry extends SchemeFileEntry {
    public MusicFileEntry(File file) {
        super(file);
    }

    @Override
    protected String getScheme() {
        // Prefix used by SchemeFileEntry.getUrl to build the uri.
        return "music://";
    }
}
