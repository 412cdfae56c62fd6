/*
 * Turns a touch's y coordinate into progress against the shared bounds. Touches above start give 0
 * and touches past end give 1.
 */
package com.android.easy.analysis.ui.fastscroller.scroll.progress;

import android.view.MotionEvent;

import com.android.easy.analysis.ui.fastscroller.scroll.Bounds;

public abstract class BaseTouchProgressCalculator implements TouchProgressCalculator {
    private final Bounds bounds;

    public BaseTouchProgressCalculator(Bounds bounds) {
        this.bounds = bounds;
    }

    @Override
    public float progressFromTouch(MotionEvent motionEvent) {
        float y = motionEvent.getY();
        if (y <= this.bounds.getStart()) {
            return 0.0f;
        }
        if (y >= this.bounds.getEnd()) {
            return 1.0f;
        }
        // Between the limits, progress is y over end. With start 0, end 400 and y 100, the result
        // is 0.25.
        return y / this.bounds.getEnd();
    }
}
