package com.android.easy.analysis.ui.view.addressbar;

import android.graphics.drawable.Drawable;

/**
 * Look of an AdvancedAddressBar.
 */
public class AddressBarStyle {
    /**
     * Background of a segment at rest.
     */
    public Drawable normalBackground;
    /**
     * Background of a segment while pressed.
     */
    public Drawable pressedBackground;
    /**
     * Colour resource of the segment text.
     */
    public int textColorRes;
    /**
     * When true, the last (current) segment can be clicked too.
     */
    public boolean enabled;
    /**
     * Extra horizontal padding of each segment, in pixels.
     */
    public int variant;
    /**
     * Drawn between two segments.
     */
    public Drawable arrowDrawable;
}
