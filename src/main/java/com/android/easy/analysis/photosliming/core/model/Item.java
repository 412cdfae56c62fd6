/*
 * Base list entry whose compareTo treats every pair as equal; subclasses override it.
 */
package com.android.easy.analysis.photosliming.core.model;

public class Item implements Comparable {

    public long timestamp;

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
