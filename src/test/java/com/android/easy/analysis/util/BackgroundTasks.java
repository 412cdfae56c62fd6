package com.android.easy.analysis.util;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * For tests of any package: waits until the shared background pool (CommonUtils.runInBackground,
 * TaskRunner.execute) has run everything, then runs what it posted to the main looper.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static void awaitIdle() throws InterruptedException {
        for (int round = 0; round < 20; round++) {
            assertTrue("background tasks still running", poolIdle(20000));
            ShadowLooper.idleMainLooper();
            if (poolIdle(0)) {
                return;
            }
        }
    }

    /**
     * True once every task handed to TaskRunner's pool has finished, or false after the timeout.
     */
    private static boolean poolIdle(long timeoutMillis) throws InterruptedException {
        ThreadPoolExecutor pool;
        try {
            Field field = ThreadPool.class.getDeclaredField("executor");
            field.setAccessible(true);
            pool = (ThreadPoolExecutor) field.get(TaskRunner.executor);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        long end = System.currentTimeMillis() + timeoutMillis;
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                || pool.getCompletedTaskCount() < pool.getTaskCount()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }
}
