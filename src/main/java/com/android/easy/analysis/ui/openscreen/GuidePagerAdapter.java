/*
 * Serves a fixed list of pre-inflated page views to a ViewPager, using each view itself as the
 * page key.
 */
package com.android.easy.analysis.ui.openscreen;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页面适配器.
 */
public class GuidePagerAdapter extends PagerAdapter {
    private List<View> pages;

    public GuidePagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager pager = (ViewPager) container;
        pager.removeView(pages.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPager pager = (ViewPager) container;
        // The returned view is the key that isViewFromObject compares by identity, so
        // instantiateItem and destroyItem must address the same list entry for a position.
        pager.addView(pages.get(position), 0);
        return pages.get(position);
    }

}
