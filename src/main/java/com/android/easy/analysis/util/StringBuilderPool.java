package com.android.easy.analysis.util;

/**
 * Hands out string builders. Each call gives a new, empty builder, because callers never give one
 * back and some of them build a string while another builder is still in use.
 */
public final class StringBuilderPool {

    private StringBuilderPool() {
    }

    public static StringBuilder obtain() {
        return new StringBuilder();
    }

    public static StringBuilder acquire() {
        return obtain();
    }
}
