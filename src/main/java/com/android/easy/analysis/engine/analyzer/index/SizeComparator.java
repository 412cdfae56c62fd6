/*
 * Orders index entities by size, largest first, for AnalysisReader's big-file, redundant-file and
 * all-file sorts.
 */
package com.android.easy.analysis.engine.analyzer.index;

import com.android.easy.analysis.engine.entity.Entity;

import java.util.Comparator;

class SizeComparator implements Comparator {

    final AnalysisReader reader;

    SizeComparator(AnalysisReader owner) {
        reader = owner;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareSizes((Entity) obj, (Entity) obj1);
    }

    /**
     * Returns 1 when obj1 is larger, so sizes 3 and 8 place 8 first; equal sizes give 0.
     */
    public int compareSizes(Entity obj, Entity obj1) {
        long l = obj.getSize();
        long l1 = obj1.getSize();
        //object is big first
        return l1 == l ? 0 : l1 >= l ? 1 : -1;
    }
}
