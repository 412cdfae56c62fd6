package com.android.easy.analysis.ui.detail.utils;

import java.util.Locale;

/**
 * Formats numbers for display the same way on every device locale.
 */
public class TextFormatter {
    public static String format(String pattern, Object... args) {
        return String.format(Locale.US, pattern, args);
    }
}
