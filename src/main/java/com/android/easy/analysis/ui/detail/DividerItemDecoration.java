/*
 * Draws a strip of the divider drawable, mDividerHeight pixels tall, under each visible
 * RecyclerView child, and above the first one when enabled. getItemOffsets reserves the same space
 * so the strips do not overlap items.
 */
package com.android.easy.analysis.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.storage.space.es.diskanalyzer.R;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * In pixels, not dp: it is used unconverted until setHeight is called.
     */
    private int defaultHeight = 1;
    private Drawable defaultDrawable;
    private Context context;
    private Drawable mDivider;
    private boolean mShowFirstDivider = false;
    private int mDividerHeight;

    /**
     * Replaces the default list-divider color for later draws.
     */
    public void setColor(int color) {
        this.mDivider = new ColorDrawable(color);
    }

    public DividerItemDecoration(Context context) {
        this.context = context;
        this.defaultDrawable = new ColorDrawable(context.getResources().getColor(R.color.audio_player_list_divider));
        this.mDivider = defaultDrawable;
        this.mDividerHeight = defaultHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // Dividers span the width between the left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (mShowFirstDivider && i == 0) {
                int top = child.getTop() - mDividerHeight;
                mDivider.setBounds(left, top, right, child.getTop());
                mDivider.draw(c);
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts below the child's bottom margin, in the space getItemOffsets reserved.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDividerHeight;
            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Uses the adapter position, so only the real first item gets the extra top gap.
        if (mShowFirstDivider && position == 0) {
            outRect.set(0, mDividerHeight, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, 0, mDividerHeight);
        }
    }

    /**
     * Takes dp, and a negative value is ignored. At density 2.0, 3 dp gives 6 px; the int cast
     * truncates, so 0.4 dp at density 2.0 gives 0.
     */
    public void setHeight(int height) {
        if (height >= 0) {
            mDividerHeight = dpToPx(context, height);
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void setShowFirstDivider(boolean showFirst) {
        mShowFirstDivider = showFirst;
    }

    /**
     * Only vertical lists are drawn, so any orientation gives the same dividers.
     */
    public void setOrientation(int orientation) {
    }
}
