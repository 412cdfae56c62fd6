/*
 * Consumer loop run on a worker thread for a BaseIndexer. It first waits on the owner's start
 * barrier, then repeatedly takes ScanItemInfo items from the owner's queue, processes them and
 * decrements the owner's pending counter. A root item is not processed; it sets the owner's
 * drained flag instead. The loop ends when running turns false, a stop is requested, or an
 * interrupt arrives while waiting.
 */
package com.android.easy.analysis.engine.indexer;

import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.util.Logger;

import java.util.concurrent.BrokenBarrierException;

/**
 * 扫描工作线程
 *
 */
class IndexerWorker implements Runnable {

    /**
     * 扫描线程引用
     */
    final BaseIndexer owner;

    IndexerWorker(BaseIndexer o) {
        owner = o;
    }

    @Override
    public void run() {
        try {
            // Holds this worker until the barrier's parties arrive; if the wait fails, the error
            // is printed and the worker still enters the loop.
            owner.startBarrier.await();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }
        BaseIndexer o = owner;
        while (o.running) {
            try {
                if (o.isStopRequested()) {
                    break;
                }

                ScanItemInfo item = o.queue.take();
                if (item.isRoot()) {
                    // A root item acts as the end marker for the queued work.
                    o.drained = true;

                } else {
                    o.processItem(item);
                }
                // Counts down for root and ordinary items alike once they are handled.
                o.pendingCount.decrementAndGet();
            } catch (InterruptedException e) {
                // running is the owner's shared flag, so clearing it also stops other workers at
                // their next loop check.
                o.running = false;
                e.printStackTrace();

            } catch (Exception e) {
                // Any other exception is printed, and the loop goes on to the next item.
                e.printStackTrace();
            }
        }

        Logger.log(BaseIndexer.TAG, "exit the processor task!");
    }
}
