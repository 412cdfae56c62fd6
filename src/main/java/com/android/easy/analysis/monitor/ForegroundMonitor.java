package com.android.easy.analysis.monitor;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Follows which package is in the foreground and tells the listeners when it changes. A poller on
 * its own thread checks the top package every few seconds while the screen is on.
 */
public class ForegroundMonitor {

    private static final long POLL_INTERVAL = 3000;

    private static ForegroundMonitor instance;

    final Context context;
    final ActivityManager activityManager;
    /**
     * The packages last dispatched as added; read and written on the poller thread.
     */
    String[] lastPackages;
    final ArrayList<ForegroundListener> listeners = new ArrayList<ForegroundListener>();
    final TopActivityPoller poller;

    private ForegroundMonitor(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        poller = new TopActivityPoller(this);
    }

    public static ForegroundMonitor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (ForegroundMonitor.class) {
                if (instance == null) {
                    instance = new ForegroundMonitor(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * The first listener starts the poller.
     */
    public void addListener(ForegroundListener listener) {
        boolean first;
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            first = listeners.isEmpty();
            listeners.add(listener);
        }
        if (first) {
            poller.start();
        }
    }

    public void removeListener(ForegroundListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * When pkgs differ from the last packages, the last ones are reported removed and pkgs added.
     */
    void dispatchPackages(String[] pkgs) {
        if (pkgs == null || pkgs.length == 0 || Arrays.equals(pkgs, lastPackages)) {
            return;
        }
        String[] previous = lastPackages;
        lastPackages = pkgs;
        synchronized (listeners) {
            for (ForegroundListener listener : listeners) {
                if (previous != null) {
                    listener.onPackagesRemoved(previous);
                }
                listener.onPackagesAdded(pkgs);
            }
        }
    }

    public interface ForegroundListener {
        void onPackagesAdded(String[] pkgs);

        void onPackagesRemoved(String[] pkgs);
    }

    /**
     * Polls on the "Foreground monitor" thread. Screen off reports the last packages removed and
     * stops polling; screen on starts it again.
     */
    static class TopActivityPoller extends BroadcastReceiver implements Runnable {
        final ForegroundMonitor monitor;
        final Handler handler;
        private long lastQueryTime;

        TopActivityPoller(ForegroundMonitor monitor) {
            this.monitor = monitor;
            HandlerThread thread = new HandlerThread("Foreground monitor");
            thread.start();
            handler = new Handler(thread.getLooper());
        }

        void start() {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            monitor.context.registerReceiver(this, filter, null, handler);
            handler.post(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            handler.removeCallbacks(this);
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                handler.post(new ReportPackagesRemovedTask(this));
                handler.post(new ClearPackagesTask(this));
            } else {
                handler.post(this);
            }
        }

        @Override
        public void run() {
            try {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    handler.post(new ForegroundAppChecker(this));
                } else {
                    String pkg = queryTopPackage();
                    if (pkg != null) {
                        handler.post(new ReportPackageTask(this, pkg));
                    }
                }
            } catch (Exception e) {
                DxLog.logException("ForegroundMonitor", e);
            }
            handler.postDelayed(this, POLL_INTERVAL);
        }

        /**
         * The package of the newest move-to-foreground event since the last query, or null when
         * there is none (nothing changed, or no usage access).
         */
        private String queryTopPackage() {
            UsageStatsManager usm = (UsageStatsManager) monitor.context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return null;
            }
            long now = System.currentTimeMillis();
            long begin = lastQueryTime == 0 ? now - POLL_INTERVAL * 10 : lastQueryTime;
            UsageEvents events = usm.queryEvents(begin, now);
            lastQueryTime = now;
            if (events == null) {
                return null;
            }
            String top = null;
            UsageEvents.Event event = new UsageEvents.Event();
            while (events.hasNextEvent()) {
                events.getNextEvent(event);
                if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                    top = event.getPackageName();
                }
            }
            return top;
        }
    }

    /**
     * After the screen went off, the next package seen counts as newly added.
     */
    static class ClearPackagesTask implements Runnable {
        final TopActivityPoller owner;

        ClearPackagesTask(TopActivityPoller owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.monitor.lastPackages = null;
        }
    }
}
