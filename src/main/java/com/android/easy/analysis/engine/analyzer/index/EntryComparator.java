/*
 * Orders Entity objects by last-modified time so that newer entries sort ahead of older ones; the
 * raw Comparator entry point casts both arguments to Entity and hands them to compareTime.
 */
package com.android.easy.analysis.engine.analyzer.index;

import java.util.Comparator;

class EntryComparator implements Comparator {
    final AnalysisReader analysisReader;

    EntryComparator(AnalysisReader reader) {
        analysisReader = reader;
    }

    @Override
    public int compare(Object first, Object second) {
        // Any argument that is not an Entity raises ClassCastException at this cast.
        return compareTime((com.android.easy.analysis.engine.entity.Entity) first, (com.android.easy.analysis.engine.entity.Entity) second);
    }

    // Newest entries first.
    public int compareTime(com.android.easy.analysis.engine.entity.Entity first, com.android.easy.analysis.engine.entity.Entity second) {
        long firstTime = first.getLastModified();
        long secondTime = second.getLastModified();
        // Example: first at 200 and second at 100 gives -1, so first sorts ahead; equal times give
        // 0.
        return secondTime == firstTime ? 0 : (secondTime < firstTime ? -1 : 1);
    }
}
