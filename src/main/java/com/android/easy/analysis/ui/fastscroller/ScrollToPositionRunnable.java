/*
 * Jumps the scroller's RecyclerView to an adapter position, fixed when the object is built,
 * whenever the Runnable runs.
 */
package com.android.easy.analysis.ui.fastscroller;

class ScrollToPositionRunnable implements Runnable {
    final AbsRecyclerViewFastScroller scroller;
    final int position;

    ScrollToPositionRunnable(AbsRecyclerViewFastScroller absRecyclerViewFastScroller, int position) {
        this.scroller = absRecyclerViewFastScroller;
        this.position = position;
    }

    @Override
    public void run() {
        this.scroller.recyclerView.scrollToPosition(this.position);
    }
}
