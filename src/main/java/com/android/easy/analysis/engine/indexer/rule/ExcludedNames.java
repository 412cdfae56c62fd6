package com.android.easy.analysis.engine.indexer.rule;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Folder names (the last path segment) whose contents count as trash, with a short reason.
 */
public final class ExcludedNames {
    private static final Map<String, String> ENTRIES;

    static {
        Map<String, String> entries = new HashMap<>();
        entries.put("tmp", "temporary files");
        entries.put("temp", "temporary files");
        entries.put(".Trash", "deleted files");
        entries.put("LOST.DIR", "recovered fragments");
        ENTRIES = Collections.unmodifiableMap(entries);
    }

    private ExcludedNames() {
    }

    public static Map<String, String> getEntries() {
        return ENTRIES;
    }
}
