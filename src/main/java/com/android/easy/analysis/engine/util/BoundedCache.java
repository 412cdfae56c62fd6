package com.android.easy.analysis.engine.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe cache of at most capacity entries; the least recently used entry goes first.
 */
public class BoundedCache<K, V> {
    private final LinkedHashMap<K, V> map;

    public BoundedCache(final int capacity) {
        map = new LinkedHashMap<K, V>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > capacity;
            }
        };
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized V put(K key, V value) {
        return map.put(key, value);
    }

    public synchronized V remove(K key) {
        return map.remove(key);
    }
}
