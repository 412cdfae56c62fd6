package com.android.easy.analysis.filesystem;

public class BookFileEntry extends SchemeFileEntry {
    public BookFileEntry(FileEntry fileEntry) {
        super(fileEntry);
    }

    @Override
    protected String getScheme() {
        // Prefix used by SchemeFileEntry.getUrl to build the uri.
        return "book://";
    }
}
