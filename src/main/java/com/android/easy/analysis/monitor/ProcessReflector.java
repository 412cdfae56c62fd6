package com.android.easy.analysis.monitor;

import android.os.Process;

import com.android.easy.analysis.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Calls the hidden android.os.Process methods that list the processes and their uids.
 */
class ProcessReflector {

    private static Method getPidsMethod;
    private static Method getUidForPidMethod;

    /**
     * The pids listed in dir ("/proc"), reusing last when it is large enough; null on failure.
     */
    static int[] getPids(String dir, int[] last) {
        try {
            if (getPidsMethod == null) {
                getPidsMethod = ReflectUtils.findMethod(Process.class, "getPids", String.class, int[].class);
            }
            return (int[]) ReflectUtils.invokeMethod(getPidsMethod, null, dir, last);
        } catch (Throwable e) {
            DxLog.logException("ProcessReflector", e);
            return null;
        }
    }

    /**
     * The uid that runs pid, or -1 when it is unknown.
     */
    static int getUidForPid(int pid) {
        try {
            if (getUidForPidMethod == null) {
                getUidForPidMethod = ReflectUtils.findMethod(Process.class, "getUidForPid", int.class);
            }
            Object uid = ReflectUtils.invokeMethod(getUidForPidMethod, null, pid);
            return uid == null ? -1 : (Integer) uid;
        } catch (Throwable e) {
            DxLog.logException("ProcessReflector", e);
            return -1;
        }
    }
}
