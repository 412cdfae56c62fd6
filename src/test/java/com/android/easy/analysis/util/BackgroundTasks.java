package com.android.easy.analysis.util;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

/**
 * For tests of any package: waits until the shared background pool (CommonUtils.runInBackground,
 * TaskRunner.execute) has run everything, then runs what it posted to the main looper.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static void awaitIdle() throws InterruptedException {
        for (int round = 0; round < 20; round++) {
            assertTrue("background tasks still running", TaskRunner.executor.awaitIdle(20000));
            ShadowLooper.idleMainLooper();
            if (TaskRunner.executor.awaitIdle(0)) {
                return;
            }
        }
    }
}
