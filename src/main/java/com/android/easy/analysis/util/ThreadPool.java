package com.android.easy.analysis.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs PoolTasks on up to maxThreads background threads of the given priority. Tasks beyond that
 * wait in order; idle threads end after a while.
 */
public class ThreadPool {
    private static final AtomicInteger poolCount = new AtomicInteger();
    private final ThreadPoolExecutor executor;

    public ThreadPool(int maxThreads, final int priority) {
        final String prefix = "ThreadPool-" + poolCount.incrementAndGet() + "-";
        executor = new ThreadPoolExecutor(maxThreads, maxThreads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, prefix + count.incrementAndGet());
                thread.setDaemon(true);
                thread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, priority)));
                return thread;
            }
        });
        executor.allowCoreThreadTimeOut(true);
    }

    public void submit(final PoolTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                PoolTaskContext ctx = new PoolTaskContext(ThreadPool.this);
                task.run(ctx);
            }
        });
    }

    public abstract static class PoolTask {
        public abstract void run(PoolTaskContext ctx);
    }

    /**
     * What a running task gets from its pool.
     */
    public static class PoolTaskContext {
        public final ThreadPool pool;

        PoolTaskContext(ThreadPool pool) {
            this.pool = pool;
        }
    }
}
