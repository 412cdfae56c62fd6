package com.android.easy.analysis.monitor;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Reads the battery level from the sticky ACTION_BATTERY_CHANGED broadcast, as a percent of its
 * scale. The last scale seen is kept in MonitorConfigStore for intents that carry none.
 */
public class BatteryMonitor {

    private static BatteryMonitor instance;

    private final Context context;

    private BatteryMonitor(Context context) {
        this.context = context;
    }

    public static BatteryMonitor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (BatteryMonitor.class) {
                if (instance == null) {
                    instance = new BatteryMonitor(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Null when there is no sticky battery broadcast or it has no level.
     */
    public BatteryStatus getStatus() {
        Intent intent;
        try {
            intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } catch (Exception e) {
            DxLog.logException("BatteryMonitor", e);
            return null;
        }
        if (intent == null) {
            return null;
        }
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        if (level < 0) {
            return null;
        }
        MonitorConfigStore configStore = MonitorConfigStore.getInstance(context);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (scale > 0) {
            if (scale != configStore.getBatteryScale()) {
                configStore.setBatteryScale(scale);
            }
        } else {
            scale = configStore.getBatteryScale();
        }
        BatteryStatus status = new BatteryStatus();
        status.level = level * 100 / scale;
        return status;
    }

    public static class BatteryStatus {
        /**
         * Battery level in percent.
         */
        public int level;
    }
}
