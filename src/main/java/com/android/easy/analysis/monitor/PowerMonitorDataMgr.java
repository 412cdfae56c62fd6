/*
 * Samples per-process CPU time from /proc, per-uid network byte counters, foreground and
 * background running time and the battery level, and stores each sample as a snapshot in the
 * monitor_pid, monitor_uid and monitor_battery tables, where all rows of one pass share one time
 * stamp. Collection runs on a private handler thread and reposts itself after each pass. Each pass
 * prunes old rows, reads the previous pass's pid rows to turn cumulative CPU totals into deltas,
 * inserts new rows and then records its stamp as the save stamp. Foreground callbacks keep two
 * maps of start times under the instance lock and patch run times into the newest uid row. The
 * query methods read the snapshots back, and every database access synchronizes on dbHelper.
 */
package com.android.easy.analysis.monitor;

import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.easy.analysis.AnalysisApplication;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lazily created singleton that registers itself with ForegroundMonitor. onPackagesAdded is
 * handled as a package coming to the foreground and onPackagesRemoved as it leaving the
 * foreground, going by the maps each one updates.
 */
public class PowerMonitorDataMgr implements ForegroundMonitor.ForegroundListener {
    /**
     * One Runnable is reused for every post. Callers run removeCallbacks on it before posting, so
     * those paths leave at most one collection pass waiting in the queue.
     */
    private CollectTask collectTask = new CollectTask();
    /**
     * Delay between one finished pass and the next, and also the retry delay when no battery
     * status is available.
     */
    private static long COLLECT_INTERVAL = DateUtils.MINUTE_IN_MILLIS * 5;
    /**
     * Width of one battery bucket in getBigTInternal. It is also the unit of historyHours, which
     * sets how long uid and pid rows are kept (6 h, that is 21,600,000 ms), how many hourly
     * buckets exist, and how old the save stamp may get before the data counts as stale.
     */
    private static long ONE_HOUR_MS = DateUtils.HOUR_IN_MILLIS;
    private static int[] cpuBuckets = new int[25];
    //只取一个时间段6个小时的数据
    private static long historyHours = 6;
    /**
     * Volatile so that the double-checked read in getInstance does not see a half-built object.
     */
    private static volatile PowerMonitorDataMgr instance;
    /**
     * Gets onUpdate at the end of each pass, on the collection thread, and from refresh, on the
     * caller's thread.
     */
    private PowerMonitorManager.Listener listener;
    /**
     * Set by getBigTInternal to the 1-based index of the last hourly bucket it accepted, or -1
     * before any bucket is chosen.
     */
    private int bigTIndex;
    /**
     * Bound to the looper of the thread started in the constructor, so all collection passes and
     * posted uid events run one after another.
     */
    private Handler handler;
    /**
     * Package name mapped to the time it came to the foreground, or to the last pass that charged
     * it. Guarded by the instance lock because the listener callbacks and collectData both change
     * it.
     */
    private HashMap<String, Long> foregroundSince = new HashMap<String, Long>();
    /**
     * Package name mapped to the time it left the foreground, or to the last pass that charged it.
     * It uses the same lock and reset rule as foregroundSince.
     */
    private HashMap<String, Long> backgroundSince = new HashMap<String, Long>();

    private AnalysisApplication app = AnalysisApplication.getInstance();
    /**
     * Besides giving database access, this helper is the monitor that every read and write in this
     * class synchronizes on.
     */
    BatteryDatabase.BatteryDbHelper dbHelper = BatteryDatabase.getInstance(app).getHelper();
    private PackageManager packageManager = app.getPackageManager();

    /**
     * Replaces any pending pass. A forced pass runs as soon as the handler is free and resets the
     * save stamp, so CPU totals are stored as a new baseline with no deltas. A non-forced pass
     * waits 10 seconds. The flag is read when the task runs, so the last call before then decides
     * it.
     */
    public void scheduleCollect(boolean force) {
        collectTask.setForceCollect(force);
        handler.removeCallbacks(collectTask);
        if (force) {
            handler.post(collectTask);
        } else {
            handler.postDelayed(collectTask, 10 * DateUtils.SECOND_IN_MILLIS);
        }
    }

    /**
     * Starts a dedicated thread whose looper backs the handler. Every pass and every posted task
     * runs on it.
     */
    private PowerMonitorDataMgr() {
        HandlerThread handlerThread = new HandlerThread("Monitor collection");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Double-checked creation. Registration with ForegroundMonitor happens inside the lock right
     * after construction, so it happens only once.
     */
    public static PowerMonitorDataMgr getInstance() {
        if (instance == null) {
            synchronized (PowerMonitorDataMgr.class) {
                if (instance == null) {
                    instance = new PowerMonitorDataMgr();
                    ForegroundMonitor.getInstance(AnalysisApplication.getInstance()).addListener(instance);
                }
            }
        }
        return instance;
    }

    /**
     * A single listener is kept; a new one replaces the old one.
     */
    public void setListener(PowerMonitorManager.Listener l) {
        listener = l;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Runs on the caller's thread and decides whether the stored snapshots can be shown. A
     * collection is posted right away when nothing was saved, when the save is older than 6 hours,
     * when no pass has finished in this process, or when monitor_uid is empty. Otherwise the
     * listener is told to update. Example: a save from 2 h ago, a finished pass and 40 uid rows
     * lead to onUpdate with no new pass.
     */
    public void refresh() {
        long current = System.currentTimeMillis();
        long lastSave = MonitorConfigStore.getInstance(app).getSaveStamp();
        //如果上次保存的为-1(没有保存过数据),或者上次保存的时间距离现在超过historyHours，则重新采集数据。
        //否则可以直接读取数据。
        if (lastSave == -1 || current - lastSave > ONE_HOUR_MS * historyHours) {
            handler.removeCallbacks(collectTask);
            handler.post(collectTask);
        } else {
            // isCollected only turns true after a pass finishes in this process. After a restart,
            // rows still in the database are not reused until a new pass has run.
            if (collectTask.isCollected()) {
                // Deletes rows stamped at or after now, but only when the saved stamp is not
                // earlier than now.
                deleteDirtyData(lastSave, current);
                int count = 0;
                // The count query shares the dbHelper lock with the collection thread. A failure
                // leaves count at 0, which leads to a new pass.
                synchronized (dbHelper) {
                    try {
                        Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select count(*) from monitor_uid", null);
                        if (mCursor != null) {
                            if (mCursor.getCount() > 0) {
                                mCursor.moveToFirst();
                                count = mCursor.getInt(0);
                            }
                            mCursor.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (count != 0) {
                    if (listener != null) {
                        listener.onUpdate();
                    }
                } else {
                    // An empty uid table means there is nothing to show, so a pass is queued in
                    // place of the update.
                    handler.removeCallbacks(collectTask);
                    handler.post(collectTask);
                }
            } else {
                handler.removeCallbacks(collectTask);
                handler.post(collectTask);
            }
        }

    }

    /**
     * Carries two flags across posts. collectData sets them on the handler thread, and refresh and
     * scheduleCollect read or write them from their callers.
     */
    class CollectTask implements Runnable {
        private boolean isCollected;
        private boolean forceCollect;

        public boolean isCollected() {
            return isCollected;
        }

        public void setForceCollect(boolean forceCollect) {
            this.forceCollect = forceCollect;
        }

        public void setCollected(boolean isCollected) {
            this.isCollected = isCollected;
        }

        @Override
        public void run() {
            Log.i("PowerMonitorDataMgr", "run:isCollected" + collectTask.isCollected());
            // The force flag is read at run time. collectData clears it after a full pass, so
            // later periodic passes compute deltas.
            collectData(forceCollect);
        }
    }

    /**
     * 1.统计每个uid的cpu总耗时<br>
     * 2.每个uid的接受发送流量<br>
     * 3.采集cpu总耗时<br>
     * 4.采集电池电量
     */
    public void collectData(boolean forceCollect) {
        // The level from this status is written as the battery row at the end of the pass. A null
        // status therefore skips the whole pass, including pruning.
        BatteryMonitor.BatteryStatus BatteryStatus = BatteryMonitor.getInstance(app).getStatus();
        // Nothing is written this time; the task is reposted so periodic collection goes on.
        if (BatteryStatus == null) {
            handler.postDelayed(collectTask, COLLECT_INTERVAL);
            return;
        }
        // Every row written in this pass gets this one stamp. That is how queries group a snapshot
        // and how the next pass finds these pid rows through the save stamp.
        long curTime = System.currentTimeMillis();
        long lastSavedStamp = MonitorConfigStore.getInstance(app).getSaveStamp();

        // Uid and pid rows older than 6 hours are pruned, but battery rows are kept for 2 days.
        // Example: with curTime = 100,000,000 the uid/pid cutoff is 78,400,000.
        String[] arg = {"" + (curTime - ONE_HOUR_MS * historyHours)};
        String[] bArg = {"" + (curTime - 2 * DateUtils.DAY_IN_MILLIS)};
        //删除历史数据
        execSql("delete from monitor_uid  where  time_stamp <= ?", arg);
        // Each delete in this block is followed by a 50 ms pause. The deletes go through execSql,
        // which retries failures.
        sleepBriefly();
        execSql("delete from monitor_pid  where  time_stamp <= ?", arg);
        sleepBriefly();
        execSql("delete from monitor_battery  where  time_stamp <= ?", bArg);
        sleepBriefly();
        //删除脏数据
        deleteDirtyData(lastSavedStamp, curTime);
        //时钟回拨、强制采集或距上次保存超过historyHours时,重置保存的时间戳
        if (lastSavedStamp > curTime || forceCollect || curTime - lastSavedStamp > ONE_HOUR_MS * historyHours) {
            // With no usable previous snapshot, the pass below stores raw CPU totals as
            // cpu_consumed and writes no speed. The stamp is saved again only at the end of the
            // pass.
            lastSavedStamp = -1;
            MonitorConfigStore.getInstance(app).setSaveStamp(-1);
        }
        // A null process list becomes an empty one. The pid loop then adds nothing, so no uid rows
        // are written and only the battery row is stored.
        int[] pids = ProcessReflector.getPids("/proc", null);
        if (pids == null) {
            pids = new int[0];
        }
        PackageManager pm = AnalysisApplication.getInstance().getPackageManager();
        int pid;

        // Per-uid totals for this pass. Several processes of one uid add up into one entry, and
        // only the uids entered here get traffic, run times and a monitor_uid row.
        HashMap<Integer, AppUsageStats> elements = new HashMap<Integer, AppUsageStats>();


        // Reused for every insert. Each pid row overwrites the same four keys, and values is
        // cleared before the uid and battery rows.
        ContentValues values = new ContentValues();
        // -1 marks "no previous snapshot". Otherwise it holds the milliseconds since the last
        // saved pass and is used for the speed and as the default background time.
        long elapsed = -1;
        HashMap<Integer, HashMap<Integer, PidRecord>> uidPidRecord = null;
        //以前保存过数据,读取上次的pid记录
        if (lastSavedStamp != -1) {
            elapsed = curTime - lastSavedStamp;
            // Holds the previous pass's CPU totals, keyed by uid and then pid.
            uidPidRecord = queryPidRecords(lastSavedStamp);
        }
        BufferedReader reader = null;
        boolean error = false;
        // Set when any process reports a smaller total than its earlier row with the same uid and
        // pid. In that case every uid in this pass stores its raw summed total and gets no speed.
        boolean cpuConsumedRollback = false;
        for (int i = 0, N = pids.length; i < N; i++) {
            pid = pids[i];
            // Get the UID for this process.
            // Get user's total CPU usage.
            int uid = ProcessReflector.getUidForPid(pid);
            // Processes whose uid cannot be read are skipped entirely, with no pid row and no uid
            // entry.
            if (uid == -1 || pid == -1) {
                continue;
            }
            // Indexes 2 and 3 of the returned array are used as user and system time. A null
            // result falls back to reading the stat file directly.
            long[] value = ProcStatReader.readProcStat(pid);

            long user = 0, system = 0;
            if (value == null) {
                try {
                    // Fallback that reads the stat file in /proc, where utime and stime are fields
                    // 14 and 15, indexes 13 and 14 after splitting on whitespace. Unreadable or
                    // empty files count as zero time.
                    reader = new BufferedReader(new FileReader("/proc/" + pid + "/stat"));
                    String line = reader.readLine();
                    if (!TextUtils.isEmpty(line)) {
                        line = line.trim();
                        String[] s = line.split("\\s+");
                        // A line with fewer than 15 fields cannot hold both times, so the process
                        // counts as using no CPU.
                        if (s == null || s.length < 15) {
                            user = 0;
                            system = 0;
                        } else {
                            user = Long.parseLong(s[13]);
                            system = Long.parseLong(s[14]);
                        }
                    } else {
                        user = 0;
                        system = 0;
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    user = 0;
                    system = 0;
                } catch (IOException e) {
                    user = 0;
                    system = 0;
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    system = 0;
                    error = true;
                } catch (IndexOutOfBoundsException e) {
                    user = 0;
                    system = 0;
                    error = true;
                } finally {
                    // The reader is nulled after closing so that a later iteration that reads
                    // through readProcStat does not close it again.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        reader = null;
                    }
                }
            } else {
                user = value[2];
                system = value[3];
            }
            // Skips uids below FIRST_APPLICATION_UID (10000) except SYSTEM_UID (1000). The
            // continue comes before the insert, so these processes get no pid row either.
            if (uid != Process.SYSTEM_UID && uid < Process.FIRST_APPLICATION_UID) {
                DxLog.debugFormat("PowerMonitorDataMgr", "collectData, uid < 10000 ,uid=%d", uid);
                continue;
            }
            AppUsageStats appUsageStats = elements.get(uid);
            // The first process seen for a uid creates its entry. The system uid is named
            // "android", a shared uid takes the first package returned, and a uid with no package
            // gets "Unknown".
            if (appUsageStats == null) {
                appUsageStats = new AppUsageStats();
                appUsageStats.uid = uid;
                appUsageStats.timeStamp = curTime;
                if (uid == Process.SYSTEM_UID) {
                    appUsageStats.pkgName = "android";
                } else {
                    String[] pkgNames = pm.getPackagesForUid(uid);
                    if (pkgNames != null && pkgNames.length >= 1) {
                        appUsageStats.pkgName = pkgNames[0];
                    } else {
                        appUsageStats.pkgName = "Unknown";
                    }
                }
                elements.put(uid, appUsageStats);
            }
            //如果以前没有保存过数据lastSavedStamp==-1
            //或者forceCollect=true,则不查库,直接把总耗时赋值给cpu消耗,保存pid总耗时
            if (lastSavedStamp == -1 || forceCollect) {
                // Baseline case: the whole cumulative total counts as consumed.
                appUsageStats.cpuConsumed += ((user + system));
            } else {
                // Delta case. A pid seen last time adds its growth, for example 500 ticks then and
                // 620 now adds 120. A new pid of a known uid adds its full total. A uid absent
                // from the previous snapshot adds nothing here, so its cpuConsumed stays 0.
                if (uidPidRecord.get(uid) != null) {
                    if (uidPidRecord.get(uid).get(pid) != null) {
                        if (user + system - uidPidRecord.get(uid).get(pid).cpuTotal < 0) {
                            cpuConsumedRollback = true;
                        }
                        appUsageStats.cpuConsumed += (user + system - uidPidRecord.get(uid).get(pid).cpuTotal);
                        // Any process that survives from the last pass sets background time to the
                        // whole interval. The backgroundSince loop and the foreground subtraction
                        // below may later replace or reduce it.
                        if (elapsed != -1) {
                            appUsageStats.runBackgroundTime = elapsed;
                        }
                    } else {
                        appUsageStats.cpuConsumed += (user + system);
                    }
                    // Raw totals are summed so that, on a rollback, the uid row can store them in
                    // place of deltas.
                    appUsageStats.cpuTotal += (user + system);
                }
            }
            values.put("uid", uid);
            values.put("time_stamp", curTime);
            values.put("pid", pid);
            values.put("cpu_total_consume", (system + user));
            // A failed insert is printed and skipped, and the loop goes on with the next process.
            synchronized (dbHelper) {
                try {
                    dbHelper.getWritableDatabase().insert("monitor_pid", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        BufferedReader ubr = null;
        long rxBytes = 0, txBytes = 0;
        int uid = 0, set = 0;
        // Resets the flag from the CPU loop. In this part it only records parse failures.
        error = false;
        // Traffic is added only to uids that already have an entry from the pid loop. Uids with no
        // running process are not stored.
        try {
            // Per-uid kernel traffic counters. The first line is a header; columns 3, 4, 5 and 7
            // are uid, counter set, rx bytes and tx bytes. Set 0 counts as background, any other
            // set as foreground. Values are cumulative and summed over the untagged lines (tag
            // 0x0 in column 2) of a uid.
            ubr = new BufferedReader(new FileReader("/proc/net/xt_qtaguid/stats"));
            String line;
            int i = 0;
            while ((line = ubr.readLine()) != null) {
                i++;
                // Skips the header line.
                if (i == 1) {
                    continue;
                }
                try {
                    line = line.trim();
                    if (!TextUtils.isEmpty(line)) {
                        String[] s = line.split("\\s+");
                        if (s != null && s.length >= 8) {
                            // Tagged lines repeat traffic already counted in the untagged line.
                            if (!"0x0".equals(s[2])) {
                                // Tagged lines are skipped here.
                                continue;
                            }
                            uid = Integer.parseInt(s[3]);
                            set = Integer.parseInt(s[4]);
                            rxBytes = Long.parseLong(s[5]);
                            txBytes = Long.parseLong(s[7]);
                        }
                    }
                } catch (NumberFormatException e) {
                    error = true;
                } catch (IndexOutOfBoundsException e) {
                    error = true;
                }
                AppUsageStats appUsageStats = elements.get(uid);
                if (appUsageStats != null) {
                    // Counter set 0 goes to background and any other set to foreground. Example:
                    // set 1 with 2,048 rx bytes adds 2,048 to rxForeground.
                    if (set == 0) {
                        appUsageStats.rxBackground += rxBytes;
                        appUsageStats.txBackground += txBytes;
                    } else {
                        appUsageStats.rxForeground += rxBytes;
                        appUsageStats.txForeground += txBytes;
                    }
                }
            }
        } catch (IOException e) {
            // A missing file is an IOException too, so traffic simply stays 0 for this pass.
            DxLog.logException("PowerMonitorDataMgr", e);
        } finally {
            if (ubr != null) {
                try {
                    ubr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Holds the instance lock while reading both maps so the listener callbacks cannot change
        // them in the middle of the loop. No database call is made inside this block, so the lock
        // order stays instance then dbHelper, as the callbacks use.
        synchronized (this) {
            for (Iterator<Map.Entry<String, Long>> it = foregroundSince.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                String pkg = entry.getKey();
                Long timestamp = entry.getValue();
                try {
                    // Packages that are no longer installed throw here and are dropped from the
                    // map.
                    uid = packageManager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES).uid;
                    AppUsageStats appUsageStats = elements.get(uid);
                    if (appUsageStats != null) {
                        // Takes the larger of the stored value and the time since the recorded
                        // start. Example: a start 180,000 ms ago gives 180,000 when nothing larger
                        // is stored.
                        appUsageStats.runForegroundTime = (curTime - timestamp) > appUsageStats.runForegroundTime ? (curTime - timestamp)
                                : appUsageStats.runForegroundTime;
                        // Moves the start to now so the next pass charges only the time that
                        // follows.
                        entry.setValue(curTime);
                    } else {
                        // A foreground package with no running process this pass is forgotten
                        // until a callback records it again.
                        it.remove();
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    it.remove();
                    DxLog.logException("PowerMonitorDataMgr", e);
                }
            }

            for (Iterator<Map.Entry<String, Long>> it = backgroundSince.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Long> entry = it.next();
                String pkg = entry.getKey();
                Long timestamp = entry.getValue();
                try {
                    uid = packageManager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES).uid;
                    AppUsageStats appUsageStats = elements.get(uid);
                    if (appUsageStats != null) {
                        // Discards the whole-interval default set in the pid loop so the measured
                        // time since leaving the foreground can replace it. Example: elapsed
                        // 300,000 and left 120,000 ms ago gives 0, then max(120,000, 0) = 120,000.
                        if (appUsageStats.runBackgroundTime == elapsed) {
                            appUsageStats.runBackgroundTime = 0;
                        }
                        appUsageStats.runBackgroundTime = (curTime - timestamp) > appUsageStats.runBackgroundTime ? (curTime - timestamp)
                                : appUsageStats.runBackgroundTime;
                        entry.setValue(curTime);
                    } else {
                        it.remove();
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    it.remove();
                    DxLog.logException("PowerMonitorDataMgr", e);
                }
            }
        }

        Iterator<Integer> iter = elements.keySet().iterator();
        values.clear();
        while (iter.hasNext()) {
            int id = iter.next();
            AppUsageStats appUsageStats = elements.get(id);
            values.put("uid", appUsageStats.uid);
            values.put("time_stamp", appUsageStats.timeStamp);
            values.put("pkg_name", appUsageStats.pkgName);

            // On a rollback, deltas cannot be trusted, so every uid stores its raw summed total.
            if (cpuConsumedRollback) {
                appUsageStats.cpuConsumed = (long) appUsageStats.cpuTotal;
            }
            values.put("cpu_consumed", appUsageStats.cpuConsumed);

            //elapsed为-1或0时不计算速度,避免除以0
            if (elapsed != -1 && elapsed != 0 && !cpuConsumedRollback) {
                // CPU per minute: cpuConsumed × 60,000 / elapsed, using integer division. Example:
                // 120 over 300,000 ms gives 120 × 60,000 / 300,000 = 24. Rows without these two
                // columns are treated as unusable CPU data by queryUidStats.
                values.put("cpu_consumed_speed", 1000 * 60 * appUsageStats.cpuConsumed / elapsed);
                values.put("cpu_consumed_time", elapsed);
            }

            values.put("rx_b", appUsageStats.rxBackground);
            values.put("tx_b", appUsageStats.txBackground);
            values.put("rx_f", appUsageStats.rxForeground);
            values.put("tx_f", appUsageStats.txForeground);
            values.put("run_f_t", appUsageStats.runForegroundTime);
            //在一个记录的时间差内,前台时间>0则后台时间=设备所保持唤醒状态总时间-前台时间,不能单纯修改后台时间,否则会导致运行总时间超过elapsed
            if (appUsageStats.runForegroundTime > 0 && appUsageStats.runBackgroundTime == elapsed) {
                // Example: elapsed 300,000 and foreground 120,000 leaves background at 180,000, so
                // the two together do not exceed the interval.
                appUsageStats.runBackgroundTime -= appUsageStats.runForegroundTime;
            }
            values.put("run_b_t", appUsageStats.runBackgroundTime);
            synchronized (dbHelper) {
                try {
                    dbHelper.getWritableDatabase().insert("monitor_uid", null, values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        //记录该点电量
        values.clear();
        // One battery row per pass, stamped like the uid and pid rows. getBigTInternal reads these
        // rows.
        int batteryPercent = BatteryStatus.level;
        values.put("time_stamp", curTime);
        values.put("battery_percent", batteryPercent);
        synchronized (dbHelper)

        {
            try {
                dbHelper.getWritableDatabase().insert("monitor_battery", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Marks the pass as done and saves curTime, so the next pass reads exactly the pid rows
        // written above as its baseline.
        collectTask.setCollected(true);
        MonitorConfigStore.getInstance(app).setSaveStamp(curTime);
        //如果强制采集则设置为false
        collectTask.setForceCollect(false);
        // Schedules the next periodic pass. This chain keeps collection going with no outside
        // caller.
        handler.postDelayed(collectTask, COLLECT_INTERVAL);

        // Runs on the collection thread, not the thread that called refresh or scheduleCollect.
        if (listener != null)

        {
            listener.onUpdate();
        }

    }

    /**
     * Builds a map of uid to (pid to record) from the pid rows whose stamp equals the given save
     * stamp. A later row with the same uid and pid replaces an earlier one. On an exception the
     * map is returned as far as it got.
     */
    private HashMap<Integer, HashMap<Integer, PidRecord>>
    queryPidRecords(long lastSavedStamp) {
        HashMap<Integer, HashMap<Integer, PidRecord>> uidPidRecord = new HashMap<>();
        synchronized (dbHelper)

        {
            try {
                Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select * from monitor_pid where time_stamp = " + "? ", new String[]{lastSavedStamp + ""});
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        PidRecord pidRec = new PidRecord();
                        pidRec.uid = mCursor.getInt(mCursor.getColumnIndex("uid"));
                        pidRec.pid = mCursor.getInt(mCursor.getColumnIndex("pid"));
                        pidRec.timeStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                        pidRec.cpuTotal = mCursor.getInt(mCursor.getColumnIndex("cpu_total_consume"));
                        // Lazily creates the inner map the first time a uid is seen.
                        HashMap<Integer, PidRecord> map = uidPidRecord.get(pidRec.uid);
                        if (map == null) {
                            map = new HashMap<>();
                            map.put(pidRec.pid, pidRec);
                            uidPidRecord.put(pidRec.uid, map);
                        } else {
                            map.put(pidRec.pid, pidRec);
                        }
                    }
                    mCursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return uidPidRecord;
    }

    /**
     * Returns the time at which a period of heavy battery drain begins, or a marker: -2 when fewer
     * than two uid snapshots exist, when the newest battery sample falls outside 0..5 hours, or
     * when no hourly drop could be measured, and -1 when the window holds exactly one battery
     * sample. Samples are read newest first and put into bucket (current − stamp) / 1 h, so bucket
     * 0 is the last hour.
     */
    public long getBigTInternal() {
        long current = System.currentTimeMillis();
        long expired = current - historyHours * ONE_HOUR_MS;
        // One slot per hour. The drop in each slot is the oldest sample's percent minus the newest
        // sample's percent in that hour. Hours with fewer than two samples stay null and are
        // skipped later.
        Integer[] mBuckets = new Integer[(int) historyHours];
        Long[] mBucketsTime = new Long[(int) historyHours];
        long res = -1;
        int sum = 0, count = 0;
        synchronized (dbHelper) {
            Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select count(distinct time_stamp) as count from monitor_uid", null);
            // Reset at the start of every call, so a value from an earlier call is not kept.
            bigTIndex = -1;
            if (mCursor != null) {
                int c = 0;
                while (mCursor.moveToNext()) {
                    c = mCursor.getInt(0);
                }
                mCursor.close();
                //只有一次或没有采集数据时,不进行计算
                if (c == 1 || c == 0) {
                    // At least two snapshots are needed before there is any usage to attribute.
                    return -2;
                }
            }
            mCursor = dbHelper.getWritableDatabase().query("monitor_battery", null, "time_stamp >= ?", new String[]{expired + ""}, null, null, "time_stamp DESC");
            if (mCursor != null) {
                int lastIndex = -1;
                Sample firstS = null;
                Sample secondS = null;
                while (mCursor.moveToNext()) {
                    // A single battery sample in the window cannot show a drop.
                    if (mCursor.isLast() && mCursor.isFirst()) {
                        res = -1;
                        mCursor.close();
                        return res;
                    }
                    Sample sample = new Sample();
                    sample.timestamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                    sample.value = mCursor.getInt(mCursor.getColumnIndex("battery_percent"));
                    // The newest sample opens the first bucket as its newest reading (secondS). A
                    // stamp in the future gives a negative index, and a stamp exactly 6 h old
                    // gives index 6. Both end the method with -2.
                    if (mCursor.isFirst()) {
                        firstS = null;
                        secondS = sample;
                        lastIndex = (int) ((current - sample.timestamp) / ONE_HOUR_MS);
                        if (lastIndex >= historyHours) {
                            mCursor.close();
                            return -2;
                        }
                        if (lastIndex < 0) {
                            mCursor.close();
                            return -2;
                        }
                        continue;
                    }
                    int curBucket = (int) ((current - sample.timestamp) / ONE_HOUR_MS);
                    // Moving into an older hour closes the previous bucket, but only if it had at
                    // least two samples (firstS set). Example: 80 % then 74 % inside one hour
                    // stores a drop of 6 for that hour.
                    if (curBucket > lastIndex) {
                        if (firstS != null) {
                            int value = firstS.value - secondS.value;
                            mBuckets[lastIndex] = value;
                            mBucketsTime[lastIndex] = firstS.timestamp;
                            sum = sum + value;
                            count = count + 1;
                            // When the final row has already moved past bucket 0 and only that
                            // first hour was measured, the start of that hour's data is returned
                            // right away.
                            if (mCursor.isLast() && lastIndex == 0) {
                                bigTIndex = lastIndex + 1;
                                res = firstS.timestamp;
                                mCursor.close();
                                DxLog.info("PowerMonitorDataMgr", "getBigTInternal : the datas less than 1 hour.");
                                return res;
                            }
                        }
                        firstS = null;
                        secondS = sample;
                        //进入下一个小时桶
                        lastIndex = curBucket;
                    } else if (curBucket == lastIndex) {
                        if (mCursor.isLast()) {
                            // All samples fell within the last hour, so the oldest one is returned
                            // as the start.
                            if (lastIndex == 0) {
                                bigTIndex = lastIndex + 1;
                                res = sample.timestamp;
                                mCursor.close();
                                return res;
                            }
                            // The last row closes its own bucket, since no older row will come to
                            // do it.
                            int value = sample.value - secondS.value;
                            mBuckets[lastIndex] = value;
                            mBucketsTime[lastIndex] = sample.timestamp;
                            sum = sum + value;
                            count = count + 1;
                        }
                        firstS = sample;
                    }
                }
                mCursor.close();
            }
        }

        if (count != 0) {
            // Integer average of the measured hourly drops, truncated. Example: drops 2, 5, 6, 1
            // give 14 / 4 = 3.
            int avg = sum / count;
            boolean flag = false;
            // Walks from the newest hour back. Below-average hours are taken until the first
            // above-average one, then above-average hours are taken until the next below-average
            // one. Example: with drops 2, 5, 6, 1 and average 3, buckets 0 to 2 are taken and the
            // result is bucket 2's oldest stamp, with bigTIndex 3.
            for (int i = 0; i < mBuckets.length; i++) {
                if (mBuckets[i] != null) {
                    if (mBuckets[i] < avg) {
                        if (flag) {
                            break;
                        } else {
                            bigTIndex = i + 1;
                            res = mBucketsTime[i];
                        }
                    } else {
                        flag = true;
                        bigTIndex = i + 1;
                        res = mBucketsTime[i];
                    }
                }
            }
        } else {
            res = -2;
        }
        return res;
    }

    //通过获取一个时间段的数据
    public ArrayList<AppUsageStats> queryUidStats(long segmentStart, long segmentEnd) {
        // A segment start of -2, the marker getBigTInternal returns, asks for the newest snapshot
        // as stored. Any other start sums the rows inside [segmentStart, segmentEnd] for each uid.
        ArrayList<AppUsageStats> preAppAppUsageStats = null;
        preAppAppUsageStats = new ArrayList<AppUsageStats>();
        if (segmentStart == -2) {
            synchronized (dbHelper)

            {
                // Returns the newest snapshot's rows directly. The traffic values there are
                // cumulative counters, not differences.
                Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select * from monitor_uid where time_stamp = (select max(time_stamp) from monitor_uid)", null);
                if (mCursor != null) {
                    while (mCursor.moveToNext()) {
                        AppUsageStats appUsageStats = new AppUsageStats();
                        int uid;
                        String pkg_name;
                        long cpu_consumed;
                        long rx_b;
                        long tx_b;
                        long rx_f;
                        long tx_f;
                        long run_b_t;
                        long run_f_t;

                        pkg_name = mCursor.getString(mCursor.getColumnIndex("pkg_name"));
                        // Packages in the white set are left out of every result.
                        if (WhiteList.whiteSet.contains(pkg_name)) {
                            continue;
                        }
                        uid = mCursor.getInt(mCursor.getColumnIndex("uid"));
                        cpu_consumed = mCursor.getLong(mCursor.getColumnIndex("cpu_consumed"));
                        rx_b = mCursor.getLong(mCursor.getColumnIndex("rx_b"));
                        tx_b = mCursor.getLong(mCursor.getColumnIndex("tx_b"));
                        rx_f = mCursor.getLong(mCursor.getColumnIndex("rx_f"));
                        tx_f = mCursor.getLong(mCursor.getColumnIndex("tx_f"));
                        run_b_t = mCursor.getLong(mCursor.getColumnIndex("run_b_t"));
                        run_f_t = mCursor.getLong(mCursor.getColumnIndex("run_f_t"));
                        appUsageStats.uid = uid;
                        appUsageStats.pkgName = pkg_name;
                        appUsageStats.cpuConsumed = cpu_consumed;
                        appUsageStats.runBackgroundTime = run_b_t;
                        appUsageStats.runForegroundTime = run_f_t;
                        appUsageStats.rxBackground = rx_b;
                        appUsageStats.txBackground = tx_b;
                        appUsageStats.txForeground = tx_f;
                        appUsageStats.rxForeground = rx_f;
                        preAppAppUsageStats.add(appUsageStats);
                    }
                    mCursor.close();
                }
            }
        } else {
            //先计算一个时间段的使用情况,在获取总的应用使用详细信息
            synchronized (dbHelper)

            {
                // Rows come grouped by uid, newest first within each uid, which the merging loop
                // below depends on.
                Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select * from monitor_uid where time_stamp >= ? and time_stamp <= ?" + " order by uid,time_stamp DESC", new String[]{segmentStart + "", segmentEnd + ""});
                if (mCursor != null) {
                    long c_total = 0;
                    long firstStamp = 0;
                    AppUsageStats appUsageStats = null;
                    // Cumulative traffic counters of the row before within the same uid. They are
                    // only used when the next row has the same uid.
                    long rx_f_pre = -1;
                    long tx_f_pre = -1;
                    long rx_b_pre = -1;
                    long tx_b_pre = -1;
                    while (mCursor.moveToNext()) {
                        // The stamp of the first row in sort order, which is the newest row of the
                        // lowest uid. It is kept for the fallback after the loop.
                        if (mCursor.isFirst()) {
                            firstStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                        }
                        if (appUsageStats == null) {
                            appUsageStats = new AppUsageStats();
                        }
                        int uid = 0;
                        long cpu_consumed = 0;
                        String pkg_name;
                        long rx_b;
                        long tx_b;
                        long rx_f;
                        long tx_f;
                        long run_b_t;
                        long run_f_t;
                        long cpu_consumed_time;

                        pkg_name = mCursor.getString(mCursor.getColumnIndex("pkg_name"));
                        if (WhiteList.whiteSet.contains(pkg_name)) {
                            // If the final row is white-listed, the pending entry is added here,
                            // because the final add further down is never reached.
                            if (mCursor.isLast() && appUsageStats.uid != 0) {
                                preAppAppUsageStats.add(appUsageStats);
                            }
                            continue;
                        }
                        uid = mCursor.getInt(mCursor.getColumnIndex("uid"));
                        cpu_consumed = mCursor.getLong(mCursor.getColumnIndex("cpu_consumed"));
                        cpu_consumed_time = mCursor.getLong(mCursor.getColumnIndex("cpu_consumed_time"));
                        rx_b = mCursor.getLong(mCursor.getColumnIndex("rx_b"));
                        tx_b = mCursor.getLong(mCursor.getColumnIndex("tx_b"));
                        rx_f = mCursor.getLong(mCursor.getColumnIndex("rx_f"));
                        tx_f = mCursor.getLong(mCursor.getColumnIndex("tx_f"));
                        run_b_t = mCursor.getLong(mCursor.getColumnIndex("run_b_t"));
                        run_f_t = mCursor.getLong(mCursor.getColumnIndex("run_f_t"));

                        // Rows with a zero cpu_consumed_time add no CPU. This treats the stored
                        // cpu_consumed of passes without a delta as unusable.
                        if (cpu_consumed_time == 0) {
                            cpu_consumed = 0;
                        }
                        c_total += cpu_consumed;
                        if (uid == appUsageStats.uid) {
                            // Adds newer minus older counter values. Over all rows of a uid this
                            // adds up to newest minus oldest. Example: rx_b of 900, 700, 400 adds
                            // 200 + 300 = 500. Run times and CPU are plain sums.
                            appUsageStats.rxBackground = appUsageStats.rxBackground + (rx_b_pre - rx_b);
                            appUsageStats.txBackground = appUsageStats.txBackground + (tx_b_pre - tx_b);
                            appUsageStats.txForeground = appUsageStats.txForeground + (tx_f_pre - tx_f);
                            appUsageStats.rxForeground = appUsageStats.rxForeground + (rx_f_pre - rx_f);
                            appUsageStats.runBackgroundTime = appUsageStats.runBackgroundTime + run_b_t;
                            appUsageStats.runForegroundTime = appUsageStats.runForegroundTime + run_f_t;
                            appUsageStats.cpuConsumed = appUsageStats.cpuConsumed + cpu_consumed;
                            appUsageStats.cpuConsumedTime = appUsageStats.cpuConsumedTime + cpu_consumed_time;
                            appUsageStats.pkgName = pkg_name;
                        } else if (uid != appUsageStats.uid) {
                            // uid 0 marks an entry that has not started yet. A new object is
                            // created only once the current one is filled, and the first row of a
                            // uid sets the traffic baseline without adding any traffic.
                            if (appUsageStats.uid != 0) {
                                preAppAppUsageStats.add(appUsageStats);
                                appUsageStats = new AppUsageStats();
                            }
                            appUsageStats.uid = uid;
                            appUsageStats.pkgName = pkg_name;
                            appUsageStats.cpuConsumed = appUsageStats.cpuConsumed + cpu_consumed;
                            appUsageStats.cpuConsumedTime = appUsageStats.cpuConsumedTime + cpu_consumed_time;
                            appUsageStats.runBackgroundTime = appUsageStats.runBackgroundTime + run_b_t;
                            appUsageStats.runForegroundTime = appUsageStats.runForegroundTime + run_f_t;
                        }
                        // The last row has no later row to trigger adding the entry, so it is
                        // added here.
                        if (mCursor.isLast()) {
                            preAppAppUsageStats.add(appUsageStats);
                        }

                        // Saves this row's counters as the baseline for the next row.
                        rx_b_pre = rx_b;
                        tx_b_pre = tx_b;
                        rx_f_pre = rx_f;
                        tx_f_pre = tx_f;
                    }
                    //如果阶段的cpu消耗数据都不可用，则返回与第一条记录同一时间戳的数据
                    if (c_total == 0) {
                        // When no row in the window had usable CPU data, the merged list is
                        // dropped. Only the rows stamped like the first row are returned, with
                        // their stored values.
                        preAppAppUsageStats.clear();
                        if (mCursor.moveToFirst()) {
                            long timeStamp;
                            String pkg_name;
                            int uid;
                            long cpu_consumed;
                            long rx_b;
                            long tx_b;
                            long rx_f;
                            long tx_f;
                            long run_b_t;
                            long run_f_t;
                            AppUsageStats firstApp;

                            timeStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                            pkg_name = mCursor.getString(mCursor.getColumnIndex("pkg_name"));
                            // The first row is tested here, separately from the loop, because
                            // moveToFirst has already placed the cursor on it.
                            if (firstStamp == timeStamp && !WhiteList.whiteSet.contains(pkg_name)) {
                                firstApp = new AppUsageStats();
                                uid = mCursor.getInt(mCursor.getColumnIndex("uid"));
                                cpu_consumed = mCursor.getLong(mCursor.getColumnIndex("cpu_consumed"));
                                rx_b = mCursor.getLong(mCursor.getColumnIndex("rx_b"));
                                tx_b = mCursor.getLong(mCursor.getColumnIndex("tx_b"));
                                rx_f = mCursor.getLong(mCursor.getColumnIndex("rx_f"));
                                tx_f = mCursor.getLong(mCursor.getColumnIndex("tx_f"));
                                run_b_t = mCursor.getLong(mCursor.getColumnIndex("run_b_t"));
                                run_f_t = mCursor.getLong(mCursor.getColumnIndex("run_f_t"));
                                firstApp.uid = uid;
                                firstApp.pkgName = pkg_name;
                                firstApp.cpuConsumed = cpu_consumed;
                                firstApp.runBackgroundTime = run_b_t;
                                firstApp.runForegroundTime = run_f_t;
                                firstApp.rxBackground = rx_b;
                                firstApp.txBackground = tx_b;
                                firstApp.txForeground = tx_f;
                                firstApp.rxForeground = rx_f;
                                preAppAppUsageStats.add(firstApp);
                            }
                            // Collects every other row that shares the first row's stamp, leaving
                            // out white-listed packages.
                            while (mCursor.moveToNext()) {
                                timeStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                                if (firstStamp == timeStamp) {
                                    pkg_name = mCursor.getString(mCursor.getColumnIndex("pkg_name"));
                                    if (!WhiteList.whiteSet.contains(pkg_name)) {
                                        firstApp = new AppUsageStats();
                                        uid = mCursor.getInt(mCursor.getColumnIndex("uid"));
                                        cpu_consumed = mCursor.getLong(mCursor.getColumnIndex("cpu_consumed"));
                                        rx_b = mCursor.getLong(mCursor.getColumnIndex("rx_b"));
                                        tx_b = mCursor.getLong(mCursor.getColumnIndex("tx_b"));
                                        rx_f = mCursor.getLong(mCursor.getColumnIndex("rx_f"));
                                        tx_f = mCursor.getLong(mCursor.getColumnIndex("tx_f"));
                                        run_b_t = mCursor.getLong(mCursor.getColumnIndex("run_b_t"));
                                        run_f_t = mCursor.getLong(mCursor.getColumnIndex("run_f_t"));
                                        firstApp.uid = uid;
                                        firstApp.pkgName = pkg_name;
                                        firstApp.cpuConsumed = cpu_consumed;
                                        firstApp.runBackgroundTime = run_b_t;
                                        firstApp.runForegroundTime = run_f_t;
                                        firstApp.rxBackground = rx_b;
                                        firstApp.txBackground = tx_b;
                                        firstApp.txForeground = tx_f;
                                        firstApp.rxForeground = rx_f;
                                        preAppAppUsageStats.add(firstApp);
                                    }
                                }
                            }

                        }
                    }
                    mCursor.close();
                }
            }
        }
        return preAppAppUsageStats;
    }

    /**
     * A single battery reading: when it was taken and its percent.
     */
    static class Sample {
        long timestamp;
        int value;
    }

    /**
     * One process's cumulative CPU total from a previous pass. It is the baseline for computing
     * deltas.
     */
    static class PidRecord {
        int uid;
        int pid;
        long timeStamp;
        long cpuTotal;
    }


    /**
     * Acts only when the saved stamp is at or after curTime, for example when the clock was set
     * back. It then deletes every row stamped at or after curTime in all three tables. Example:
     * saved 1,000 and now 900 deletes all rows with stamps of 900 or more.
     */
    public void deleteDirtyData(long lastSavedStamp, long curTime) {
        if (lastSavedStamp - curTime >= 0) {
            String[] barg = {"" + curTime};
            execSql("delete from monitor_uid  where  time_stamp >= ?", barg);
            sleepBriefly();
            execSql("delete from monitor_pid  where  time_stamp >= ?", barg);
            sleepBriefly();
            execSql("delete from monitor_battery  where  time_stamp >= ?", barg);
            sleepBriefly();
            Log.i("PowerMonitorDataMgr", "collectData, LastMonitorDataSaveTimeStamp > curTime.delete dirty data.");
        }
    }


    /**
     * A 50 ms pause between deletes. An interruption is printed and not passed on.
     */
    private void sleepBriefly() {
        try {
            Thread.sleep(50);
        } catch (
                InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point with retry count 0, so up to four attempts in all.
     */
    private void execSql(String sql, String[] args) {
        execSqlWithRetry(null, sql, args, 0);
    }


    /**
     * Retries a statement that throws SQLException or NullPointerException, waiting 100 ms between
     * tries. Attempts run with counts 0 to 3. If the fourth attempt fails, the error is dropped
     * without a trace. The recursion re-enters the dbHelper monitor it already holds, so the waits
     * happen with the lock held.
     */
    private void execSqlWithRetry(Exception causeE, String sql, String[] args, int
            retryCount) {
        synchronized (dbHelper) {
            try {
                dbHelper.getWritableDatabase().execSQL(sql, args);
                // Reached only when a retry succeeds. It passes along the exception that caused
                // that retry.
                if (causeE != null) {
                    logError(causeE, retryCount);
                }
            } catch (SQLException e) {
                if (retryCount <= 2) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    execSqlWithRetry(e, sql, args, retryCount + 1);
                }
            } catch (NullPointerException e) {
                if (retryCount <= 2) {
                    try {
                        Thread.sleep(100);
                    } catch (
                            InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    execSqlWithRetry(e, sql, args, retryCount + 1);
                }
            }
        }
    }

    private void logError(Exception cause, int retryCount) {
    }

    /**
     * Queued on the collection thread, so the task runs after any pass already queued and never
     * overlaps one.
     */
    public void postUidEvent(String pkgname, int uid) {
        Runnable task = new MonitorUidDeleteTask(this, pkgname, uid);
        handler.post(task);
    }

    /**
     * The package came to the foreground. Only the first package in the array is handled.
     */
    @Override
    public void onPackagesAdded(String[] pkgs) {
        synchronized (this) {
            String pkg = pkgs[0];
            long current = System.currentTimeMillis();
            // If the package was in the background, the time since then is added to run_b_t of its
            // uid's newest monitor_uid row. Example: it left 90,000 ms ago and the row holds
            // 60,000, so the row is set to 150,000.
            Long prev = backgroundSince.get(pkg);
            if (prev != null) {
                backgroundSince.remove(pkg);
                Long duration = current - prev;
                try {
                    // This runs on the callback's thread, and the database query takes dbHelper
                    // while the instance lock is held, which keeps the instance-then-dbHelper lock
                    // order.
                    int uid = packageManager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES).uid;
                    long last_run_b_time = 0;
                    long preStamp = 0;
                    synchronized (dbHelper)

                    {
                        Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select * from monitor_uid where uid = ? and time_stamp = (select max(time_stamp) from monitor_uid where uid = ?)", new String[]{uid + "", uid + ""});
                        if (mCursor != null) {
                            while (mCursor.moveToNext()) {
                                last_run_b_time = mCursor.getLong(mCursor.getColumnIndex("run_b_t"));
                                preStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                            }
                            mCursor.close();
                        }
                    }
                    ContentValues values = new ContentValues();
                    values.put("run_b_t", duration + last_run_b_time);

                    String sql = "update monitor_uid SET run_b_t = ? where uid = ? and time_stamp = ?";
                    // If the uid has no row, preStamp stays 0, so the update only matches rows
                    // stamped 0.
                    execSql(sql, new String[]{last_run_b_time + duration + "", uid + "", preStamp + ""});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Recorded even when the lookup or update failed. The next pass then measures
            // foreground time from now.
            foregroundSince.put(pkg, current);
        }
    }

    /**
     * The package left the foreground. Only the first package in the array is handled.
     */
    @Override
    public void onPackagesRemoved(String[] pkgs) {
        synchronized (this) {
            String pkg = pkgs[0];
            long current = System.currentTimeMillis();
            Long prev = foregroundSince.get(pkg);
            Long duration;
            if (prev != null) {
                foregroundSince.remove(pkg);
                duration = current - prev;
            } else {
                // With no recorded foreground start, the time is counted from the application
                // start.
                duration = current - AnalysisApplication.getInstance().getStartTime();
            }
            try {
                int uid = packageManager.getApplicationInfo(pkg, PackageManager.GET_ACTIVITIES).uid;
                long last_run_f_time = 0;
                long preStamp = 0;
                synchronized (dbHelper)

                {
                    Cursor mCursor = dbHelper.getWritableDatabase().rawQuery("select * from monitor_uid where uid = ? and time_stamp = (select max(time_stamp) from monitor_uid where uid = ?)", new String[]{uid + "", uid + ""});
                    if (mCursor != null) {
                        while (mCursor.moveToNext()) {
                            last_run_f_time = mCursor.getLong(mCursor.getColumnIndex("run_f_t"));
                            preStamp = mCursor.getLong(mCursor.getColumnIndex("time_stamp"));
                        }
                        mCursor.close();
                    }
                }
                ContentValues values = new ContentValues();
                values.put("run_f_t", duration + last_run_f_time);
                String sql = "update monitor_uid SET run_f_t = ? where uid = ? and time_stamp = ?";
                // Adds the foreground time to run_f_t of the uid's newest row, in the same way
                // onPackagesAdded adds background time.
                execSql(sql, new String[]{last_run_f_time + duration + "", uid + "", preStamp + ""});
            } catch (Exception e) {
                e.printStackTrace();
            }
            // From now on, the next pass and the next onPackagesAdded measure background time for
            // this package.
            backgroundSince.put(pkg, current);
        }
    }
}
