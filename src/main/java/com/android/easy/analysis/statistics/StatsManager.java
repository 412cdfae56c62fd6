/*
 * Lazily created singleton that turns each statistics call into a Runnable task and hands it to
 * TaskRunner.execute. The tasks reach back into the package-private backend field to talk to the
 * StatsClient instance, so send order and threading depend on TaskRunner.
 */
package com.android.easy.analysis.statistics;

import android.content.Context;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.TaskRunner;

import org.json.JSONObject;

public class StatsManager {

    private static volatile StatsManager sInstance = null;

    StatsClient backend;

    /**
     * Double-checked locking: the volatile field and the second null check inside the lock make
     * concurrent first calls create only one instance.
     */
    public static StatsManager getInstance() {
        if (sInstance == null) {
            synchronized (StatsManager.class) {
                if (sInstance == null) {
                    sInstance = new StatsManager(AnalysisApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    private StatsManager(Context context) {
        backend = StatsClient.getInstance();
    }

    public void sendEvent(String key, JSONObject object) {
        TaskRunner.execute(new SendEventTask(this, key, object));
    }

    public void sendEventValue(String key, String value) {
        TaskRunner.execute(new SendValueTask(this, value, key));
    }

    public void reportAlive() {
        TaskRunner.execute(new AliveTask(this));
    }

    public void sendClickValue(String key, String value) {
        TaskRunner.execute(new SendClickTask(this, key, value));
    }

}
