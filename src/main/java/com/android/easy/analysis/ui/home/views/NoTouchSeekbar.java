/*
 * SeekBar that ignores touch input, so its progress changes only from code. Whenever the view size
 * changes, it resizes the progress layer of a layered progress drawable to fit the content width.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class NoTouchSeekbar extends SeekBar {
    public NoTouchSeekbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NoTouchSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchSeekbar(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the whole gesture, so touches never move the thumb and the
        // events go to views further up the hierarchy.
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Drawable drawable = getProgressDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layer = (LayerDrawable) drawable;
            Drawable progressDrawable = layer.findDrawableByLayerId(android.R.id.progress);
            // Runs after the base class sized the drawable, so it overrides that bounds. The
            // progress layer spans the width minus horizontal padding and is inset 1 px top and
            // bottom; a view 40 px high gets bounds from y 1 to 39.
            progressDrawable.setBounds(0, 1, w - getPaddingRight() - getPaddingLeft(), h - 1);
        }
    }
}
