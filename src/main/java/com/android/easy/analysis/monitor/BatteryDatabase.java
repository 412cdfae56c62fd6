package com.android.easy.analysis.monitor;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The power monitor's database: per-uid samples (monitor_uid), per-pid CPU totals (monitor_pid)
 * and battery levels (monitor_battery).
 */
public class BatteryDatabase {

    private static final String DB_NAME = "power_monitor.db";
    private static final int DB_VERSION = 1;

    private static BatteryDatabase instance;

    private final BatteryDbHelper helper;

    private BatteryDatabase(Context context) {
        helper = new BatteryDbHelper(context);
    }

    public static BatteryDatabase getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BatteryDatabase.class) {
                if (instance == null) {
                    instance = new BatteryDatabase(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Callers lock on the helper around each statement.
     */
    public BatteryDbHelper getHelper() {
        return helper;
    }

    public static class BatteryDbHelper extends SQLiteOpenHelper {

        BatteryDbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS monitor_uid (uid INTEGER, time_stamp INTEGER, pkg_name TEXT,"
                    + " cpu_consumed INTEGER, cpu_consumed_speed INTEGER, cpu_consumed_time INTEGER,"
                    + " rx_b INTEGER, tx_b INTEGER, rx_f INTEGER, tx_f INTEGER, run_f_t INTEGER, run_b_t INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS monitor_pid (uid INTEGER, time_stamp INTEGER, pid INTEGER,"
                    + " cpu_total_consume INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS monitor_battery (time_stamp INTEGER, battery_percent INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS monitor_uid");
            db.execSQL("DROP TABLE IF EXISTS monitor_pid");
            db.execSQL("DROP TABLE IF EXISTS monitor_battery");
            onCreate(db);
        }
    }
}
