/*
 * Runs Runnables in the background through one static ThreadPool, built as ThreadPool(20, 3).
 * execute wraps each task in a RunnableTask and submits it to that pool. RunnableTask prints any
 * Exception's stack trace instead of letting it reach the pool.
 */
package com.android.easy.analysis.util;

/**
 * A basic thread pool controlled task runner.
 */
public class TaskRunner {
    static ThreadPool executor = new ThreadPool(20, 3);

    public static void execute(Runnable task) {
        RunnableTask pooltask = new RunnableTask(task);
        executor.submit(pooltask);
    }

    public static class RunnableTask extends ThreadPool.PoolTask {
        Runnable task;

        RunnableTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run(ThreadPool.PoolTaskContext ctx) {
            // Only Exception subclasses are caught, so an Error still propagates out of run.
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
