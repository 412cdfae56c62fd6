/*
 * Self-rescheduling tick, one second apart, that on its third run moves the welcome guide to its
 * second page and highlights that dot; earlier runs post it again on the activity's handler.
 */
package com.android.easy.analysis.ui.openscreen;

class GuideAutoScrollTask implements Runnable {
    final WelcomeGuideActivity activity;
    int tickCount;

    GuideAutoScrollTask(WelcomeGuideActivity activity) {
        this.activity = activity;
        tickCount = 0;
    }

    @Override
    public void run() {
        tickCount ++;
        if (tickCount == 3) {
            activity.goToPage(1);
            activity.selectDot(1);
        } else {
            activity.handler.postDelayed(this, 1000);
        }
    }
}
