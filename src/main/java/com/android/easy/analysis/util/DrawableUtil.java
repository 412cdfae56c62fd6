package com.android.easy.analysis.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;

import com.android.easy.analysis.AnalysisApplication;

/**
 * Tinted drawables and dp conversion.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    /**
     * A tinted copy of the drawable; the drawable itself and others loaded from the same resource
     * keep their colour.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * The tinted icon; none (null) for resource id 0.
     */
    public static Drawable createDrawable(int iconRes, int tintColor) {
        if (iconRes == 0) {
            return null;
        }
        Drawable drawable = ContextCompat.getDrawable(AnalysisApplication.getInstance(), iconRes);
        return tint(drawable, tintColor);
    }

    public static int dip2px(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return ScreenUtils.dip2px(context, dp);
    }
}
