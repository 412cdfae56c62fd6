/*
 * Turns a RecyclerView's current scroll state into a progress value.
 */
package com.android.easy.analysis.ui.fastscroller.scroll.progress;

import android.support.v7.widget.RecyclerView;

public interface ScrollProgressCalculator {
    float progressFromScroll(RecyclerView recyclerView);
}
