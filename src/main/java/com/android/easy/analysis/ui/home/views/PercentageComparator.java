/*
 * Orders percentage line segments by their position field in ascending order.
 */
package com.android.easy.analysis.ui.home.views;

import java.util.Comparator;

/**
 * 百分比线段比较器
 * 用于按位置对线段进行排序
 */
class PercentageComparator implements Comparator {

    final PercentageLineView view;

    PercentageComparator(PercentageLineView view) {
        this.view = view;
    }

    @Override
    public int compare(Object first, Object second) {
        // This is a raw Comparator, so passing anything other than a Segment throws
        // ClassCastException.
        return compareEntries((PercentageLineView.Segment) first, (PercentageLineView.Segment) second);
    }

    /**
     * 比较两个线段的位置
     * 
     * @param first 第一个线段
     * @param second 第二个线段
     * @return 比较结果，-1: first的位置小，0: 位置相等，1: first的位置大
     */
    public int compareEntries(PercentageLineView.Segment first, PercentageLineView.Segment second) {
        // Positions 2 and 5 give -1, 5 and 2 give 1, and equal positions give 0. Comparing
        // explicitly avoids the overflow that subtraction could cause.
        return first.position == second.position ? 0 : first.position > second.position ? 1 : -1;
    }

}
