package com.android.easy.analysis.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Process;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PowerMonitorTest.ShadowProcessWithPids.class)
public class PowerMonitorTest {

    static final int APP_UID = 10077;
    static final String APP_PKG = "org.example.heavy";

    /** One app process, pid 4242 of uid 10077, with utime 300 and stime 200 ticks. */
    @Implements(Process.class)
    public static class ShadowProcessWithPids extends ShadowProcess {
        @Implementation
        protected static int[] getPids(String path, int[] lastArray) {
            return new int[]{4242, -1};
        }

        @Implementation
        protected static int getUidForPid(int pid) {
            return pid == 4242 ? APP_UID : -1;
        }

        @Implementation
        protected static boolean readProcFile(String file, int[] format, String[] outStrings,
                                              long[] outLongs, float[] outFloats) {
            if (!"/proc/4242/stat".equals(file)) {
                return false;
            }
            outLongs[2] = 300;
            outLongs[3] = 200;
            return true;
        }
    }

    private Application app;

    private static void reset(Class<?> c, String field, Object value) throws Exception {
        Field f = c.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetSingletons();
        PackageUtil.packageManager = app.getPackageManager();
        PackageUtil.setCacheEnabled(false);
    }

    /** The monitor's singletons are bound to the application of the test that made them. */
    @After
    public void resetSingletons() throws Exception {
        reset(PowerMonitorDataMgr.class, "instance", null);
        reset(PowerMonitorManager.class, "instance", null);
        reset(BatteryDatabase.class, "instance", null);
        reset(BatteryMonitor.class, "instance", null);
        reset(MonitorConfigStore.class, "instance", null);
        reset(ForegroundMonitor.class, "instance", null);
    }

    private void install(String pkg, int uid, String... packagesForUid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, packagesForUid);
    }

    private void stickyBattery(int level, int scale) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale));
    }

    private SQLiteDatabase db() {
        return BatteryDatabase.getInstance(app).getHelper().getWritableDatabase();
    }

    private static long count(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    private Handler collectHandler(PowerMonitorDataMgr mgr) throws Exception {
        Field f = PowerMonitorDataMgr.class.getDeclaredField("handler");
        f.setAccessible(true);
        return (Handler) f.get(mgr);
    }

    private static void awaitUpdate(PowerMonitorDataMgr mgr, Runnable trigger) throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        mgr.setListener(done::countDown);
        trigger.run();
        assertTrue("collection finished", done.await(20, TimeUnit.SECONDS));
        mgr.clearListener();
    }

    @Test
    public void collectPassWritesBatteryPidAndUidRows() throws Exception {
        install(APP_PKG, APP_UID, APP_PKG);
        stickyBattery(150, 200);
        PowerMonitorDataMgr mgr = PowerMonitorDataMgr.getInstance();
        // Rows older than the kept span (6 h of uid rows, 2 days of battery rows) go as the pass writes.
        long old = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L;
        insertUid(db(), 10001, "org.example.old", 10, old);
        db().execSQL("insert into monitor_battery(time_stamp, battery_percent) values(?, 90)", new Object[]{old});

        awaitUpdate(mgr, () -> mgr.scheduleCollect(true));

        SQLiteDatabase db = db();
        assertEquals(0, count(db, "select count(*) from monitor_uid where time_stamp = ?", "" + old));
        assertEquals(75, count(db, "select battery_percent from monitor_battery"));
        assertEquals(500, count(db, "select cpu_total_consume from monitor_pid where pid = 4242 and uid = ?", "" + APP_UID));
        assertEquals(500, count(db, "select cpu_consumed from monitor_uid where pkg_name = ? and uid = ?", APP_PKG, "" + APP_UID));
        long stamp = count(db, "select time_stamp from monitor_uid");
        assertEquals(stamp, MonitorConfigStore.getInstance(app).getSaveStamp());
    }

    @Test
    public void missingBatteryStatusKeepsTheFiveMinuteLoopGoing() throws Exception {
        PowerMonitorDataMgr mgr = PowerMonitorDataMgr.getInstance();
        Handler handler = collectHandler(mgr);
        final CountDownLatch ran = new CountDownLatch(1);
        mgr.scheduleCollect(true);
        handler.post(ran::countDown);
        assertTrue(ran.await(20, TimeUnit.SECONDS));
        assertEquals(0, count(db(), "select count(*) from monitor_battery"));

        // The battery shows up later: the reposted run five minutes on collects it.
        stickyBattery(42, 100);
        awaitUpdate(mgr, () -> ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES));
        assertEquals(42, count(db(), "select battery_percent from monitor_battery"));
    }

    private void insertUid(SQLiteDatabase db, int uid, String pkg, long cpu, long stamp) {
        ContentValues v = new ContentValues();
        v.put("uid", uid);
        v.put("time_stamp", stamp);
        v.put("pkg_name", pkg);
        v.put("cpu_consumed", cpu);
        db.insert("monitor_uid", null, v);
    }

    @Test
    public void managerRanksAppsByCpuShareAndDropsUidsWithoutPackages() throws Exception {
        install("org.example.light", 10001, "org.example.light");
        install("org.example.busy", 10002, "org.example.busy");
        // An installed package whose uid the package manager lists no package for.
        install("org.example.orphan", 10003);
        SQLiteDatabase db = db();
        long stamp = System.currentTimeMillis();
        insertUid(db, 10001, "org.example.light", 30, stamp);
        insertUid(db, 10002, "org.example.busy", 90, stamp);
        insertUid(db, 10003, "org.example.orphan", 40, stamp);

        PowerMonitorManager manager = PowerMonitorManager.getInstance();
        List<MonitorListItem> items = manager.getMonitorItemList();

        assertEquals(2, items.size());
        assertEquals("org.example.busy", items.get(0).appInfo.packageName);
        assertEquals(75.0, items.get(0).cpuRatio, 0.001);
        assertEquals("org.example.light", items.get(1).appInfo.packageName);
        assertEquals(25.0, items.get(1).cpuRatio, 0.001);
        assertEquals(2, manager.getNonSystemItems().size());

        // The orphan's rows are deleted on the collection thread.
        Handler handler = collectHandler(PowerMonitorDataMgr.getInstance());
        final CountDownLatch ran = new CountDownLatch(1);
        handler.post(ran::countDown);
        assertTrue(ran.await(20, TimeUnit.SECONDS));
        assertEquals(0, count(db, "select count(*) from monitor_uid where uid = 10003"));
    }

    @Test
    public void appBeforeAWhitelistedLastUidStaysInTheSpan() throws Exception {
        SQLiteDatabase db = db();
        long now = System.currentTimeMillis();
        for (long stamp : new long[]{now - 600000, now - 300000}) {
            for (int uid : new int[]{10001, 10002}) {
                ContentValues v = new ContentValues();
                v.put("uid", uid);
                v.put("time_stamp", stamp);
                v.put("pkg_name", uid == 10001 ? "org.example.light" : app.getPackageName());
                v.put("cpu_consumed", 30);
                v.put("cpu_consumed_time", 300000);
                db.insert("monitor_uid", null, v);
            }
        }

        List<AppUsageStats> stats = PowerMonitorDataMgr.getInstance().queryUidStats(now - 700000, now);

        assertEquals(1, stats.size());
        assertEquals("org.example.light", stats.get(0).pkgName);
        assertEquals(60, stats.get(0).cpuConsumed);
    }

    /** Waits until the poll queued on handler and the report it posts have run. */
    private static void awaitPoll(final Handler handler) throws Exception {
        final CountDownLatch polled = new CountDownLatch(1);
        handler.post(() -> handler.post(polled::countDown));
        assertTrue(polled.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void foregroundChangesReachTheListeners() throws Exception {
        ForegroundMonitor monitor = ForegroundMonitor.getInstance(app);
        final StringBuilder seen = new StringBuilder();
        ForegroundMonitor.ForegroundListener listener = new ForegroundMonitor.ForegroundListener() {
            @Override
            public void onPackagesAdded(String[] pkgs) {
                seen.append("+").append(pkgs[0]).append(' ');
            }

            @Override
            public void onPackagesRemoved(String[] pkgs) {
                seen.append("-").append(pkgs[0]).append(' ');
            }
        };
        android.app.usage.UsageStatsManager usm = (android.app.usage.UsageStatsManager)
                app.getSystemService(android.content.Context.USAGE_STATS_SERVICE);
        long now = System.currentTimeMillis();
        shadowOf(usm).addEvent("org.example.first", now - 1000,
                android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
        monitor.addListener(listener);
        Handler handler = monitor.poller.handler;
        awaitPoll(handler);

        long stamp = System.currentTimeMillis();
        shadowOf(usm).addEvent("org.example.second", stamp,
                android.app.usage.UsageEvents.Event.MOVE_TO_FOREGROUND);
        while (System.currentTimeMillis() <= stamp) {
            Thread.yield();
        }
        handler.post(monitor.poller);
        awaitPoll(handler);
        assertEquals("+org.example.first -org.example.first +org.example.second ", seen.toString());
        monitor.removeListener(listener);
    }
}
