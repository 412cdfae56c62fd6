/*
 * Holds one process-wide executor for database flush tasks, created eagerly with the class.
 */
package com.android.easy.analysis.engine.indexer.database;

import com.android.easy.analysis.engine.indexer.NamedThreadFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 刷库线程池
 */
public class FlusherExecutor {

    private static FlusherExecutor instance = new FlusherExecutor();
    private ThreadPoolExecutor executor;

    public static FlusherExecutor getInstance() {
        return instance;
    }

    private FlusherExecutor(){
        //指定核心线程池和最大线程池的大小，以及线程的空闲时间，按照顺序先加入到核心线程池，如果核心
        //线程池已经满了那么就分配到缓冲队列里
        executor = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(1024),
                new NamedThreadFactory("FlusherThread"));
        // With zero core threads each task goes straight into the queue, and a single worker
        // starts when none is running, so tasks run one at a time in submission order; the idle
        // worker exits after 60 s. A task that arrives when 1024 are already queued is passed to
        // RejectedTaskHandler.
        executor.setRejectedExecutionHandler(new RejectedTaskHandler(this));
    }

    /**
     * 添加任务
     */
    public void execute(Runnable cmd){
        executor.execute(cmd);
    }
}
