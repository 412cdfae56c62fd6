/*
 * Keeps monitor settings in two private preference files, a "global_config" file opened in the
 * constructor and a "lazy_global_config" file opened on first use. One shared instance is built
 * from the application object, and each getter falls back to a fixed default when its key is
 * missing.
 */
package com.android.easy.analysis.monitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.easy.analysis.AnalysisApplication;

public class MonitorConfigStore {

    private String saveStampKey;

    private Context context;

    private SharedPreferences globalPrefs;

    private static MonitorConfigStore instance;

    private SharedPreferences lazyPrefs;

    /**
     * Double-checked so that only the first caller opens the lazy file, and later calls skip the
     * lock once it is set.
     */
    private SharedPreferences getLazyPrefs() {
        if (lazyPrefs == null) {
            synchronized (MonitorConfigStore.class) {
                if (lazyPrefs == null) {
                    lazyPrefs = context.getSharedPreferences(
                            "lazy_global_config", Context.MODE_PRIVATE);
                }
            }
        }
        return lazyPrefs;
    }


    private MonitorConfigStore(Context context) {
        this.saveStampKey = "monitor_data_save_stamp";
        this.context = context;
        this.globalPrefs = this.context.getSharedPreferences("global_config",
                Context.MODE_PRIVATE);
    }

    /**
     * The ctx argument is not used; the instance is always built from
     * AnalysisApplication.getInstance().
     */
    public static MonitorConfigStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new MonitorConfigStore(AnalysisApplication.getInstance());
        }
        return instance;
    }

    /**
     * Returns the sample count at index 0 and the time total at index 1, each 0 when never stored.
     */
    public long[] getPpsStats() {
        return new long[] { this.globalPrefs.getLong("pps_count", 0),
                this.globalPrefs.getLong("pps_time", 0) };
    }

    public int getBatteryScale() {
        int scale = this.globalPrefs.getInt("battery_scale", 100);
        // Any stored value below 200 is read as 100: 150 gives 100, 250 stays 250.
        if (scale < 200) {
            scale = 100;
        }
        return scale;
    }

    public void setBatteryScale(int scale) {
        this.globalPrefs.edit().putInt("battery_scale", scale).apply();
    }

    public boolean isFreshInstall() {
        // Fresh install means "key_old_pkg_ver" was never stored; this class never writes that
        // key.
        return this.globalPrefs.getInt("key_old_pkg_ver", -1) == -1;
    }


    /**
     * Writes true under any caller-given key in the lazy file; apply() saves in the background.
     */
    public void setFlag(String key) {
        this.getLazyPrefs().edit().putBoolean(key, true).apply();
    }

    public void setHideSysApp(boolean hideSysApp) {
        this.getLazyPrefs().edit().putBoolean("key_monitor_hide_sys_app", hideSysApp)
                .apply();
    }

    public boolean isHideSysApp() {
        return this.getLazyPrefs().getBoolean("key_monitor_hide_sys_app", true);
    }

    public void setFirstUser(boolean firstUser) {
        this.getLazyPrefs().edit().putBoolean("key_monitor_first_user", firstUser)
                .apply();
    }

    /**
     * Defaults to true until setFirstUser(false) is stored.
     */
    public boolean isFirstUser() {
        return this.getLazyPrefs().getBoolean("key_monitor_first_user", true);
    }

    public void setSaveStamp(long stamp) {
        this.getLazyPrefs().edit().putLong(this.saveStampKey, stamp).apply();
    }

    public long getSaveStamp() {
        // Returns -1 when no stamp has been saved yet.
        return this.getLazyPrefs().getLong(this.saveStampKey, -1);
    }
}
