package com.android.easy.analysis.monitor;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the monitor_uid rows matching one package name and uid pair.
 */
class MonitorUidDeleteTask implements Runnable {
    final String pkgName;
    final int uid;
    final PowerMonitorDataMgr monitor;

    MonitorUidDeleteTask(PowerMonitorDataMgr monitor, String pkgName, int uid) {
        this.monitor = monitor;
        this.pkgName = pkgName;
        this.uid = uid;
    }

    @Override
    public void run() {
        // Locks the shared dbHelper so the delete does not overlap other code that locks the same
        // helper. The values are bound as arguments, and failures are only printed.
        synchronized (monitor.dbHelper) {
            try {
                SQLiteDatabase db = monitor.dbHelper
                        .getWritableDatabase();
                db.execSQL("delete from monitor_uid"
                        + " where pkg_name = ? and uid = ?", new Object[] { pkgName, uid });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
