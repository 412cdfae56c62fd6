// Stand-in for the dianxinos statistics service com.dianxinos.dxservice.stat.m (obfuscated): a
// per-process instance that records whether it was started and which package pattern reports
// exceptions; nothing is sent anywhere.
package com.dianxinos.dxservice.stat;

import android.content.Context;
import android.util.Log;

public class m {
    private static m instance;

    private final Context context;
    private boolean started;
    private boolean reportExceptions;
    private String packagePattern;

    private m(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized m a(Context context) {
        if (instance == null) {
            instance = new m(context);
        }
        return instance;
    }

    /** Starts the service. */
    public void a() {
        started = true;
        Log.d("dxstat", "started for " + context.getPackageName());
    }

    /** Reports an event of the app (key, JSON value or null); logged, as nothing is sent. */
    public void reportEvent(String key, String value) {
        Log.d("dxstat", "event " + key + (value == null ? "" : " " + value));
    }

    /** Reports that the app is alive; logged, as nothing is sent. */
    public void reportAlive() {
        Log.d("dxstat", "alive " + context.getPackageName());
    }

    /** Enables (or not) exception reporting for classes matching the pattern. */
    public void a(boolean enabled, String pattern) {
        reportExceptions = enabled;
        packagePattern = pattern;
    }
}
