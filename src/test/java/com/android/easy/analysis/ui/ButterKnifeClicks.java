package com.android.easy.analysis.ui;

import butterknife.internal.DebouncingOnClickListener;

import java.lang.reflect.Field;

/**
 * A ButterKnife click turns all ButterKnife clicks off until a post on the clicked view runs: a test that
 * clicked a dialog button before the dialog was laid out (or that was dismissed) leaves them off for the
 * tests after it. Tests that click ButterKnife-bound views turn them back on first.
 */
public final class ButterKnifeClicks {
    private ButterKnifeClicks() {
    }

    public static void enable() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
