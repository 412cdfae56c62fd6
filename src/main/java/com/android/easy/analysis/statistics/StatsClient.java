package com.android.easy.analysis.statistics;

import com.android.easy.analysis.AnalysisApplication;
import com.dianxinos.dxservice.stat.m;

import org.json.JSONObject;

/**
 * Hands the app's statistics to the dianxinos stat service that AnalysisApplication starts.
 * StatsManager calls it on the task pool.
 */
class StatsClient {

    private static StatsClient instance;

    private final m stat;

    private StatsClient(m stat) {
        this.stat = stat;
    }

    static StatsClient getInstance() {
        if (instance == null) {
            synchronized (StatsClient.class) {
                if (instance == null) {
                    instance = new StatsClient(m.a(AnalysisApplication.getInstance()));
                }
            }
        }
        return instance;
    }

    void reportAlive() {
        stat.reportAlive();
    }

    /**
     * An event without a value.
     */
    void logEvent(String eventName) {
        stat.reportEvent(eventName, null);
    }

    void sendEvent(String eventName, JSONObject value) {
        stat.reportEvent(eventName, value == null ? null : value.toString());
    }
}
