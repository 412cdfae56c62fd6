package com.android.easy.analysis.engine.util;

import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Sizes as text ("1.5 MB": at most two decimals, units of 1024), StatFs figures, and a few path
 * helpers.
 */
public final class FileSizeFormatter {
    /**
     * At most two decimals with a "." separator in every locale, so the text parses back as a
     * float.
     */
    public static final DecimalFormat decimalFormat =
            new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};

    private FileSizeFormatter() {
    }

    private static int unitIndex(long size) {
        int index = 0;
        double value = size;
        while (value >= 1024 && index < UNITS.length - 1) {
            value /= 1024;
            index++;
        }
        return index;
    }

    /**
     * The unit size is shown in: 1 for bytes, 1024 for KB, 1024 * 1024 for MB ...
     */
    public static long getUnitSize(long size) {
        return 1L << (10 * unitIndex(size));
    }

    public static String getUnit(long size) {
        return UNITS[unitIndex(size)];
    }

    public static String getSizeUnit(long size) {
        return getUnit(size);
    }

    public static String formatSizeUnit(long size) {
        return getUnit(size);
    }

    /**
     * The number part of the size text: 1536 gives "1.5" (of KB).
     */
    public static String formatSizeNumber(long size) {
        synchronized (decimalFormat) {
            return decimalFormat.format((double) size / getUnitSize(size));
        }
    }

    /**
     * The whole number of units: 1536 gives 1 (KB).
     */
    public static int getSizeNumber(long size) {
        return (int) (size / getUnitSize(size));
    }

    public static String formatSize(long size) {
        return formatSizeNumber(size) + " " + getUnit(size);
    }

    public static String format(long size) {
        return formatSize(size);
    }

    public static String d(long size) {
        return formatSize(size);
    }

    /**
     * {block count, available blocks, block size} of the file system the path is on; zeros when
     * the path cannot be measured.
     */
    public static long[] getStorageStats(String path) {
        long[] stats = new long[3];
        if (path == null) {
            return stats;
        }
        try {
            StatFs statFs = new StatFs(path);
            stats[0] = statFs.getBlockCountLong();
            stats[1] = statFs.getAvailableBlocksLong();
            stats[2] = statFs.getBlockSizeLong();
        } catch (Exception e) {
            // a missing or unmounted path measures as empty
            stats[0] = stats[1] = stats[2] = 0;
        }
        return stats;
    }

    public static long[] getStats(String path) {
        return getStorageStats(path);
    }

    public static long[] getBlockStats(String path) {
        return getStorageStats(path);
    }

    public static long[] getStatFsInfo(String path) {
        return getStorageStats(path);
    }

    public static String getFileName(String path) {
        return PathUtils2.getName(path);
    }

    public static String getLastSegment(String path) {
        return PathUtils2.getName(path);
    }

    public static String getNameKey(String path) {
        return PathUtils2.getName(path);
    }

    /**
     * Makes the folder when missing; true when it exists afterwards.
     */
    public static boolean ensureDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }
}
