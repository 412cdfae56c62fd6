/*
 * ViewPager whose page-change animation always takes a fixed time. setDurationScroll uses
 * reflection to replace the pager's private scroller with one that ignores the duration each
 * scroll requests.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class GuidePageAutoViewPager extends ViewPager {

    public GuidePageAutoViewPager(Context context) {
        super(context);
    }

    public GuidePageAutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the ViewPager field mScroller. If the field is missing or cannot be set, the error
     * is printed and the pager keeps its own scroller. Scrolls already started before this call
     * are not affected.
     */
    public void setDurationScroll(int duration) {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new FixedSpeedScroller(getContext(), duration));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class FixedSpeedScroller extends Scroller {
        private int duration = 1;

        public FixedSpeedScroller(Context context, int duration) {
            super(context, new DecelerateInterpolator());
            this.duration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

    }
}
