/*
 * Gives each thread its own HashMap of strings, created on the thread's first get; initialValue
 * delegates to createMap, which subclasses can override to supply a different map.
 */
package com.android.easy.analysis.engine.indexer.scanner;

import java.util.HashMap;
import java.util.Map;

class StringMapThreadLocal extends ThreadLocal<Map<String, String>> {
    StringMapThreadLocal(FileScanner instance) {
        this.owner = instance;
    }

    final FileScanner owner;

    @Override
    protected Map<String, String> initialValue() {
        return createMap();
    }

    protected Map<String, String> createMap() {
        return new HashMap<>();
    }
}
