/*
 * Turns a progress value into a coordinate inside the bounds it was given, clamped between start
 * and end.
 */
package com.android.easy.analysis.ui.fastscroller.scroll.position;

import com.android.easy.analysis.ui.fastscroller.scroll.Bounds;

public class BoundedPositionMapper {
    private final Bounds bounds;

    public BoundedPositionMapper(Bounds bounds) {
        this.bounds = bounds;
    }

    public float mapToPosition(float progress) {
        // Progress is scaled by end, capped at end and raised to start. With start 10 and end 400,
        // progress 0.5 gives 200, and 0.01 gives 4, which is raised to 10.
        return Math.max(this.bounds.getStart(), Math.min(progress * this.bounds.getEnd(), this.bounds.getEnd()));
    }
}
