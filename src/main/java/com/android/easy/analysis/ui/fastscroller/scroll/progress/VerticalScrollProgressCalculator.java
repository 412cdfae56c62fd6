package com.android.easy.analysis.ui.fastscroller.scroll.progress;

import android.support.v7.widget.RecyclerView;

import com.android.easy.analysis.ui.fastscroller.scroll.Bounds;

/**
 * Progress from the vertical scroll offset, ignoring the bounds.
 */
public class VerticalScrollProgressCalculator extends BaseTouchProgressCalculator {
    public VerticalScrollProgressCalculator(Bounds bounds) {
        super(bounds);
    }

    @Override
    public float progressFromScroll(RecyclerView recyclerView) {
        // Offset over the scrollable distance. Offset 500, range 3000 and extent 1000 give 0.25.
        // When the content fits exactly, range minus extent is 0 and the progress is 0.
        int scrollable = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        if (scrollable == 0) {
            return 0f;
        }
        return ((float) recyclerView.computeVerticalScrollOffset()) / ((float) scrollable);
    }
}
