/*
 * Vertical fast scroller whose handle slides along a bar. initCalculators, or setBounds, builds
 * one Bounds object and gives it to both the progress calculator and the position mapper, so
 * scroll, touch and handle placement all use the same range. Until one of them has run,
 * setScrollProgress does nothing and getScrollProgressCalculator returns null. Setting progress
 * can also make the scroller visible, and the handle is kept below the address bar when one is
 * shown.
 */
package com.android.easy.analysis.ui.fastscroller.vertical;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;

import com.android.easy.analysis.ui.fastscroller.AbsRecyclerViewFastScroller;
import com.android.easy.analysis.ui.fastscroller.scroll.Bounds;
import com.android.easy.analysis.ui.fastscroller.scroll.position.BoundedPositionMapper;
import com.android.easy.analysis.ui.fastscroller.scroll.progress.BaseTouchProgressCalculator;
import com.android.easy.analysis.ui.fastscroller.scroll.progress.TouchProgressCalculator;
import com.android.easy.analysis.ui.fastscroller.scroll.progress.VerticalScrollProgressCalculator;
import com.storage.space.es.diskanalyzer.R;

public class VerticalRecyclerViewFastScroller extends AbsRecyclerViewFastScroller {
    private BaseTouchProgressCalculator progressCalculator;
    private BoundedPositionMapper positionMapper;

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.vertical_recycler_fast_scroller_layout;
    }

    @Override
    protected TouchProgressCalculator getScrollProgressCalculator() {
        return this.progressCalculator;
    }

    @Override
    public void setScrollProgress(float progress) {
        if (this.positionMapper != null) {
            // The scroller is revealed only for nonzero progress while hidden, and the listener is
            // told once. Progress 0 never makes it visible.
            if (!(progress == 0.0f || getVisibility() == View.VISIBLE)) {
                setVisibility(View.VISIBLE);
                if (this.visibilityListener != null) {
                    this.visibilityListener.onVisibilityChanged(View.VISIBLE);
                }
            }
            // Subtracting half the handle height centres the handle on the mapped point. A point
            // at 200 with a 40-pixel handle puts its top at 180. The halving is integer division,
            // so a 41-pixel handle also subtracts 20.
            float handleY = this.positionMapper.mapToPosition(progress) - ((float) (this.handle.getHeight() / 2));
            int minY = 0;
            // With an address bar, the lowest allowed top is its pixel height instead of 0.
            if (this.hasAddressBar) {
                minY = getResources().getDimensionPixelSize(R.dimen.addressbar_height);
            }
            // Keep the handle below the address bar when it is shown.
            if (handleY <= ((float) minY)) {
                handleY = (float) minY;
            }
            ViewCompat.setY(this.handle, handleY);
        }
    }

    @Override
    protected void initCalculators() {
        // End is the bar's bottom minus half the handle. A bar at y 0, 500 high, with a 40-pixel
        // handle, gives bounds 0 to 480. The bar and handle must already have their heights, or
        // both come out as 0.
        Bounds bounds = new Bounds(ViewCompat.getY(this.bar), (ViewCompat.getY(this.bar) + ((float) this.bar.getHeight())) - ((float) (this.handle.getHeight() / 2)));
        this.progressCalculator = new VerticalScrollProgressCalculator(bounds);
        this.positionMapper = new BoundedPositionMapper(bounds);
    }

    /**
     * Replaces both calculators together with explicit bounds, keeping scroll and handle placement
     * in agreement.
     */
    public void setBounds(float start, float end) {
        Bounds bounds = new Bounds(start, end);
        this.progressCalculator = new VerticalScrollProgressCalculator(bounds);
        this.positionMapper = new BoundedPositionMapper(bounds);
    }
}
