/*
 * Scheduled by the guide to cancel its floating toast after a delay. It leaves toast and handler
 * set, so dismissToast still reports afterwards.
 */
package com.android.easy.analysis.ui.home.guide;

class ToastDismissTask implements Runnable {
    final UsageAccessGuide guide;

    ToastDismissTask(UsageAccessGuide guideIn) {
        guide = guideIn;
    }

    public void run() {
        if (guide.toast != null) {
            guide.toast.cancel();
        }
    }

}
