/*
 * Runnable posted by SplashActivity that, when run, hands control back to its jumpToNext.
 */
package com.android.easy.analysis.ui.openscreen;

class SplashJumpTask implements Runnable {
    final SplashActivity activity;

    SplashJumpTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.jumpToNext();
    }
}
