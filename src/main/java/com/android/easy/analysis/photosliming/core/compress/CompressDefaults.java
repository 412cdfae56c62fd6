/*
 * Shared defaults: both compression levels decode to RGB_565, and CompressParams copies these
 * public static fields in its constructors, so changing them only affects params built afterwards.
 */
package com.android.easy.analysis.photosliming.core.compress;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class CompressDefaults {

    public static Bitmap.Config gentleConfig = Bitmap.Config.RGB_565;
    public static Bitmap.Config aggressiveConfig = Bitmap.Config.RGB_565;

    /**
     * Builds a new list of three relative folder paths on each call, so callers may change it
     * without affecting later calls.
     */
    public synchronized static List<String> getScanDirs() {
        List<String> scanDirs = new ArrayList<>();
        scanDirs.add("DCIM/");
        scanDirs.add("Pictures/");
        scanDirs.add("Download/");
        return scanDirs;
    }
}
