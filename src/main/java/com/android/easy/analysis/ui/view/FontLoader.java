package com.android.easy.analysis.ui.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The light sans-serif face the guide, dialog and rating buttons use. It is made once and shared;
 * callers fall back to the default face when it is null.
 */
public class FontLoader {
    private static Typeface typeface;

    public static synchronized Typeface getTypeface(Context context) {
        if (typeface == null) {
            try {
                typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return typeface;
    }
}
