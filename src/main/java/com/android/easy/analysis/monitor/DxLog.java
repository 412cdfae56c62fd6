/*
 * Sends every message to the Android log under one fixed base tag, with the caller's tag put in
 * brackets before the text; exceptions go out at error level as their full printed stack trace.
 */
package com.android.easy.analysis.monitor;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public class DxLog {

    private static final String BASE_TAG = "DX-PowerManager";

    public static void debug(String tag, String msg) {
        Log.d(BASE_TAG, formatMessage(tag, msg));
    }

    public static void info(String tag, String msg) {
        Log.i(BASE_TAG, formatMessage(tag, msg));
    }

    public static void error(String tag, String msg) {
        Log.e(BASE_TAG, formatMessage(tag, msg));
    }

    public static void logException(String tag, Throwable tb) {
        Log.e(BASE_TAG, formatMessage(tag, stackTraceToString(tb)));
    }

    private static String formatMessage(String tag, String msg) {
        return "[" + tag + "] " + msg;
    }

    public static void debugFormat(String tag, String fmt, Object... args) {
        // Priority 3 is the value of Log.DEBUG, so this logs at debug level.
        printLog(3, tag, fmt, args);
    }

    public static void printLog(int loglevel, String tag, String fmt,
            Object... args) {
        // The caller's format is applied first and the bracketed tag second, so a '%' inside the
        // tag is never read as a format code.
        String msg = String.format(fmt, args);
        msg = String.format("[%s] %s", tag, msg);
        Log.println(loglevel, BASE_TAG, msg);
    }

    private static String stackTraceToString(Throwable tb) {
        StringWriter sw = new StringWriter(1024);
        PrintWriter pw = new PrintWriter(sw);
        tb.printStackTrace(pw);
        // Closing the PrintWriter flushes the trace into the StringWriter before it is read.
        pw.close();
        return sw.toString();
    }
}
