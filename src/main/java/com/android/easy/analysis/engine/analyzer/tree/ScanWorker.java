/*
 * Worker loop run by every pool thread. Once all workers reach the start barrier, it checks for
 * completion, takes a directory and scans it, over and over, until running goes false.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.concurrent.BrokenBarrierException;

class ScanWorker implements Runnable {
    final DiskScanner scanner;

    ScanWorker(DiskScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        try {
            scanner.startBarrier.await();
        } catch (InterruptedException e) {
            // A failed barrier wait is only logged; the loop below still runs.
            e.printStackTrace();
        } catch (BrokenBarrierException e) {
            e.printStackTrace();
        }

        while (scanner.running) {
            try {
                if (scanner.checkFinished()) {
                    break;
                }

                File f = scanner.dirQueue.take();
                scanner.scanDirectory(f);

                scanner.pendingDirs.decrementAndGet();

            } catch (InterruptedException e) {
                // An interrupt, such as the one from stop's shutdownNow, ends this worker's loop.
                scanner.running = false;
                e.printStackTrace();

            } catch (Exception e) {
                // Lowers the count after any other failure, so a failing directory can't keep
                // checkFinished from seeing zero.
                scanner.pendingDirs.decrementAndGet();
                e.printStackTrace();
            }
        }

        Logger.info(DiskScanner.TAG, "exit the scanner task!");
    }
}
