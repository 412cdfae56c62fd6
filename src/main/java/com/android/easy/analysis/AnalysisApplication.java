package com.android.easy.analysis;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDexApplication;

import com.android.easy.analysis.ad.AdManager;
import com.android.easy.analysis.db.ModelDao;
import com.android.easy.analysis.engine.indexer.monitor.FileMonitorService;
import com.android.easy.analysis.engine.indexer.scanner.FileScannerService;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.albumart.FileIconHelper;
import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.monitor.PackageUtil;
import com.android.easy.analysis.monitor.PowerMonitorDataMgr;
import com.android.easy.analysis.reflect.core.ReflectHelper;
import com.android.easy.analysis.remoteconfig.RemoteModuleManager;
import com.android.easy.analysis.statistics.ReportAliveReceiver;
import com.android.easy.analysis.statistics.StatsManager;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.TaskRunner;
import com.dianxinos.dxservice.core.d;
import com.dianxinos.dxservice.stat.m;
import com.dianxinos.library.notify.c_2;
import com.duapps.ad.base.l;

import java.util.List;

/**
 * Application entry point. onCreate runs once in every process of the app, so initApp splits the
 * setup by process.
 */
public class AnalysisApplication extends MultiDexApplication {

    private static AnalysisApplication instance = null;
    private long startTime = 0l;

    @Override
    public void onCreate() {
        super.onCreate();
        initApp();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Null until onCreate has run initApp in the current process.
     */
    public static AnalysisApplication getInstance() {
        return instance;
    }

    /**
     * Returns null when the activity manager or the running-process list is unavailable, or when
     * no entry matches this pid.
     */
    public static String getCurrentProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) ctx
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> list = activityManager.getRunningAppProcesses();
        if (list != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : list) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * The monitor and scanner service processes only need path setup and return early. They skip
     * reflection, statistics, database, image loading, remote modules and ads.
     */
    private void initApp() {
        // Set before anything else so getInstance works for everything initialized below,
        // including in the service processes.
        instance = this;
        if (FileMonitorService.isServiceProcess(this)) {
            PathUtils.init();
            return;
        } else if (FileScannerService.isServiceProcess(this)) {
            PathUtils.init();
            return;
        }
        ReflectHelper.install(this);
        // Stays 0 in the monitor and scanner service processes, since they return before this
        // line.
        startTime = System.currentTimeMillis();
        PowerMonitorDataMgr.getInstance().scheduleCollect(false);
        PackageUtil.setCacheEnabled(true);
        initStatistics();
        Logger.log("application", "onCreate");
        initDatabase();
        FileIconHelper.init(instance);
        FileIconHelper.setEnabled(true);
        ImageLoaderHelper.initImageLoader();
        PathUtils.init();
        RemoteModuleManager.getInstance().init();
        startBackgroundTasks();
        AdManager.getInstance().init(this);
    }

    private void initDatabase() {
        ModelDao.initDatabase(this);
    }

    private void startBackgroundTasks() {
        TaskRunner.execute(new ScanStarter(this));
    }

    /**
     * Exceptions from the setup at 107 and from the alive report and alarm block are printed, so a
     * failure there does not stop the rest of onCreate.
     */
    private void initStatistics() {
        d.a("others");
        try {
            d.b("prod");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initNotifications();
        initStatService();
        l.a(false);
        try {
            StatsManager.getInstance().reportAlive();

            // The same PendingIntent (request code 0, same receiver) is cancelled before being
            // set, so repeated launches keep a single alarm. 86400000 ms is 24 h: the first report
            // fires one day after start, then daily, waking the device.
            AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, ReportAliveReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            mgr.cancel(pending);
            mgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 86400000, 86400000, pending);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initNotifications() {
        c_2.d c = new c_2.d();
        c.a =  this;
        c.b = false;
        c.e = "others";
        c_2.a(c);
    }

    private void initStatService() {
        m stat = m.a(this);
        stat.a();
        stat.a(true, "com.android.easy.analysis.*");
    }

    /**
     * Read through instance, so it returns the start time recorded by initApp in this process.
     */
    public long getStartTime() {
        return instance.startTime;
    }
}
