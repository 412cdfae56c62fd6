package com.android.easy.analysis.monitor;

import android.os.Process;

import com.android.easy.analysis.reflect.ReflectUtils;

import java.lang.reflect.Method;

/**
 * Reads /proc/<pid>/stat through the hidden Process.readProcFile.
 */
class ProcStatReader {

    // Values of the hidden Process.PROC_SPACE_TERM, PROC_PARENS and PROC_OUT_LONG.
    private static final int PROC_SPACE_TERM = ' ';
    private static final int PROC_PARENS = 0x200;
    private static final int PROC_OUT_LONG = 0x2000;

    /**
     * Fields 10, 12, 14 and 15 of the stat line: minor faults, major faults, utime, stime.
     */
    private static final int[] PROCESS_STATS_FORMAT = new int[]{
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_PARENS,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM,
            PROC_SPACE_TERM | PROC_OUT_LONG,
            PROC_SPACE_TERM | PROC_OUT_LONG,
    };

    private static Method readProcFileMethod;

    /**
     * {minflt, majflt, utime, stime} in clock ticks, or null when the file can't be read.
     */
    static long[] readProcStat(int pid) {
        try {
            if (readProcFileMethod == null) {
                readProcFileMethod = ReflectUtils.findMethod(Process.class, "readProcFile", String.class,
                        int[].class, String[].class, long[].class, float[].class);
            }
            long[] stats = new long[4];
            Object ok = ReflectUtils.invokeMethod(readProcFileMethod, null, "/proc/" + pid + "/stat",
                    PROCESS_STATS_FORMAT, null, stats, null);
            return Boolean.TRUE.equals(ok) ? stats : null;
        } catch (Throwable e) {
            DxLog.logException("ProcStatReader", e);
            return null;
        }
    }
}
