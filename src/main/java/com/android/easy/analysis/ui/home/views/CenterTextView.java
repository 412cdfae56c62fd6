/*
 * TextView that draws its own text through a StaticLayout, centred horizontally within the view
 * width. The layout uses the TextView's text size and colour, plus the FontLoader typeface when
 * one is returned. The layout is built only in onSizeChanged, so onDraw relies on a size change
 * having happened first. Text or colour changes appear only after the next size change.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.android.easy.analysis.ui.view.FontLoader;

public class CenterTextView extends TextView {
    private StaticLayout layout;
    private TextPaint textPaint;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        rebuildLayout();
    }

    /**
     * Wraps at getWidth, with line spacing multiplier 1, no extra spacing and no font padding.
     */
    private void rebuildLayout() {
        this.textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setTextSize(getTextSize());
        this.textPaint.setColor(getCurrentTextColor());
        Typeface typeface = FontLoader.getTypeface(getContext());
        if (typeface != null) {
            this.textPaint.setTypeface(typeface);
        }
        this.layout = new StaticLayout(getText(), this.textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base TextView drawing is skipped; only the layout is painted, starting at the canvas
        // origin, so padding is not applied.
        this.layout.draw(canvas);
    }
}
