/*
 * Adds touch-based progress to scroll progress, so one object answers both.
 */
package com.android.easy.analysis.ui.fastscroller.scroll.progress;

import android.view.MotionEvent;

public interface TouchProgressCalculator extends ScrollProgressCalculator {
    float progressFromTouch(MotionEvent motionEvent);
}
