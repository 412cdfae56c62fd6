/*
 * Horizontal scroll view that takes over a touch gesture once the finger has moved more than 10
 * pixels sideways, and keeps its ancestors from stealing it until the gesture ends.
 */
package com.android.easy.analysis.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ESHorizontalScrollView extends HorizontalScrollView {

    public ESHorizontalScrollView(Context context) {
        super(context);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * X position of the last ACTION_DOWN, the origin for the move threshold.
     */
    float startX = 0;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel counts: a down at x=100 then a move to 108 stays under
                // the threshold, while a move to 115 exceeds it and the gesture is intercepted.
                if (Math.abs(ev.getX() - startX) > 10) {
                    requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                // a short move falls through and lets the parent intercept again
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clears the no-intercept request so ancestors may intercept again.
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
