/*
 * An Android service that runs the storage scan on a background thread. The running flag lets only
 * the first onStartCommand since creation or the last onDestroy launch a ScanRunnable, which reads
 * this service's startTime and callback. Scan progress reaches ServiceCallback, and
 * START_NOT_STICKY asks the system not to recreate the service after it is killed.
 */
package com.android.easy.analysis.engine.indexer.scanner;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class FileScannerService extends Service {
    long startTime;
    ScanListener callback = new ServiceCallback(this);
    private AtomicBoolean running = new AtomicBoolean(false);

    public static void start(Context context) {
        Intent intent = new Intent(context, FileScannerService.class);
        context.startService(intent);
    }

    public void onDestroy() {
        super.onDestroy();
        Logger.d("FileScannerService", "onDestroy");
        this.running.set(false);
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.d("FileScannerService", "扫描服务开始运行..." + Thread.currentThread().getName());

        // compareAndSet checks and sets the flag in one atomic step, so concurrent start commands
        // launch at most one scan thread; only onDestroy clears the flag.
        if (!this.running.compareAndSet(false, true)) {
            Logger.d("FileScannerService", "扫描服务已运行...");
            return START_NOT_STICKY;
        }
        // Set before the thread starts, so ServiceCallback can report the elapsed time at finish.
        this.startTime = System.currentTimeMillis();

        new Thread(new ScanRunnable(this)).start();

        return START_NOT_STICKY;
    }

    /**
     * Returns no binder, so the service can be started but not bound.
     */
    public IBinder onBind(Intent intent){
        return null;
    }

    public static boolean isServiceProcess(Context context) {
        String currentProcessName = AnalysisApplication.getCurrentProcessName(context);

        // True only when the current process name matches the scanner process name; a null name
        // gives false.
        return currentProcessName != null && currentProcessName.equals("com.storage.space.es.diskanalyzer:scanner");
    }

}
