/*
 * Keeps the fast scroller's handle in step with the list as it scrolls. Each scroll event turns
 * the list's position into a progress value through the scroller's calculator. The handle is moved
 * only when the user is not dragging it, and the scroller is told when scrolling stops.
 */
package com.android.easy.analysis.ui.fastscroller;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.OnScrollListener;

import com.android.easy.analysis.ui.fastscroller.scroll.progress.ScrollProgressCalculator;

class FastScrollerScrollListener extends OnScrollListener {
    final AbsRecyclerViewFastScroller scroller;

    FastScrollerScrollListener(AbsRecyclerViewFastScroller absRecyclerViewFastScroller) {
        this.scroller = absRecyclerViewFastScroller;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float progressFromScroll;
        // The calculator stays null until the scroller has built it, so progress falls back to 0
        // in the meantime.
        ScrollProgressCalculator scrollProgressCalculator = this.scroller.getScrollProgressCalculator();
        if (scrollProgressCalculator != null) {
            progressFromScroll = scrollProgressCalculator.progressFromScroll(recyclerView);
        } else {
            progressFromScroll = 0.0f;
        }
        // The handle is not moved while the user drags it, so the drag alone sets its position.
        // Events with no vertical movement (dy of 0) are also ignored.
        if (!this.scroller.dragging && dy != 0) {
            this.scroller.setScrollProgress(progressFromScroll);
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Only the change to idle is passed on; the other scroll states need nothing here.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            this.scroller.onScrollIdle();
        }
    }
}
