/*
 * Holds an immutable start and end coordinate, shared by the touch calculator and the position
 * mapper.
 */
package com.android.easy.analysis.ui.fastscroller.scroll;

public class Bounds {
    private final float end;
    private final float start;

    public Bounds(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public float getStart() {
        return this.start;
    }

    public float getEnd() {
        return this.end;
    }
}
