/*
 * Hides the fast scroller if it is showing and tells its visibility listener. As a Runnable it can
 * be posted to run later.
 */
package com.android.easy.analysis.ui.fastscroller;

import android.view.View;

class HideScrollerRunnable implements Runnable {
    final AbsRecyclerViewFastScroller scroller;

    HideScrollerRunnable(AbsRecyclerViewFastScroller absRecyclerViewFastScroller) {
        this.scroller = absRecyclerViewFastScroller;
    }

    @Override
    public void run() {
        // Checking first means the listener hears only about a real change from visible to
        // invisible, never about a repeated hide.
        if (this.scroller.getVisibility() == View.VISIBLE) {
            this.scroller.setVisibility(View.INVISIBLE);
            if (this.scroller.visibilityListener != null) {
                this.scroller.visibilityListener.onVisibilityChanged(View.INVISIBLE);
            }
        }
    }
}
