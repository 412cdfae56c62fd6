package com.android.easy.analysis.engine.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.easy.analysis.AnalysisApplication;

/**
 * The app's settings, kept in SharedPreferences, and the folders they name.
 */
public final class PathManager {
    static final String PREFS = "settings";
    static final String KEY_START_TIME = "start_time";
    static final String KEY_GARBAGE_UPDATE_TIME = "garbage_update_time";
    static final String KEY_AD_CACHE_TIME = "ad_cache_time";
    static final String KEY_VOLUME_ID = "volume_id:";

    private static volatile PathManager instance;

    private PathManager() {
    }

    public static PathManager getInstance() {
        if (instance == null) {
            synchronized (PathManager.class) {
                if (instance == null) {
                    instance = new PathManager();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return AnalysisApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    private void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    /**
     * When the ad cache was last filled (0: never).
     */
    public long getCacheTime() {
        return getLong(KEY_AD_CACHE_TIME);
    }

    /**
     * When the user last started an analysis.
     */
    public void setStartTime(long time) {
        putLong(KEY_START_TIME, time);
    }

    /**
     * The time set by setStartTime (0: never): the garbage analysis counts what was written
     * since then.
     */
    public Long getTotalSize() {
        return getLong(KEY_START_TIME);
    }

    public long getLastGarbageUpdateTime() {
        return getLong(KEY_GARBAGE_UPDATE_TIME);
    }

    public void setLastGarbageUpdateTime(long time) {
        putLong(KEY_GARBAGE_UPDATE_TIME, time);
    }

    /**
     * The primary storage root.
     */
    public String getStoragePath() {
        return PathUtils.getPrimaryPath();
    }

    /**
     * The APK backup folder, ending with "/".
     */
    public String getPath() {
        return PathUtils2.getBackupPath(getStoragePath());
    }

    public String getApkBackupPath() {
        return getPath();
    }

    /**
     * The document-tree volume id remembered for a storage root, or null.
     */
    public String getVolumeId(String path) {
        return prefs().getString(KEY_VOLUME_ID + PathUtils2.normalizePath(path), null);
    }

    public void setVolumeId(String path, String volumeId) {
        prefs().edit().putString(KEY_VOLUME_ID + PathUtils2.normalizePath(path), volumeId).apply();
    }
}
