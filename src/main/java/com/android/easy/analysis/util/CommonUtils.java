/*
 * Static helpers for lenient number and boolean parsing, blank-text checks, SDK level and TV
 * checks, and scheduling work. Main-thread work goes through one lazily created Handler on the
 * main Looper, which postOnMainThread and postOnMainThreadDelayed share. Background work is handed
 * to TaskRunner. deleteLogFiles walks each root path from PathUtils2 and removes a log.log found
 * there, choosing document-tree or plain-file deletion by SDK level.
 */
package com.android.easy.analysis.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.local.DocumentTreeAccess;
import com.android.easy.analysis.filesystem.local.LocalStorage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Common utility to manage generic requirements.
 */
public final class CommonUtils {
    public static final DateFormat dateFormat = new SimpleDateFormat();
    /**
     * Midnight on 1 January 1900 in the default time zone.
     */
    public static final Date minDate = new GregorianCalendar(1900, GregorianCalendar.JANUARY, 01).getTime();

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    /**
     * Narrows the long result by a plain cast, so values outside int range wrap: 4294967297
     * becomes 1.
     */
    public static int parseInt(String s, int defult) {
        return (int) parseLong(s, defult);
    }

    /**
     * Returns defult for null, empty or unparseable text, since any exception from parsing is
     * swallowed.
     */
    public static long parseLong(String s, long defult) {
        long result = defult;

        if (s == null || s.equals("")) {
            return result;
        }

        try {
            s = s.trim();
            // Commas are dropped, then any fraction is cut off, so " 1,234.56" becomes "1234" and
            // yields 1234.
            s = s.replaceAll(",", "");
            int pos = s.indexOf(".");
            // With pos > 0 a leading dot stays in place, so ".5" fails to parse and gives the
            // default.
            if (pos > 0) {
                s = s.substring(0, pos);
            }
            result = Long.parseLong(s);
        } catch (Exception e) {
            // not a number, keep the default value
        }

        return result;
    }

    public static boolean parseBoolean(Object obj) {
        return parseBoolean(obj, false);
    }

    /**
     * The default applies only to null: any other value whose text isn't "true", ignoring case,
     * gives false.
     */
    public static boolean parseBoolean(Object obj, boolean defult) {
        boolean result = defult;

        if (obj == null) {
            return result;
        }
        try {
            result = Boolean.parseBoolean(obj.toString());
        } catch (Exception e) {
            // keep the default value
        }

        return result;
    }

    public static boolean isEmpty(final CharSequence cs) {
        // Text made only of whitespace counts as empty.
        return cs == null || cs.toString().trim().length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isFroyoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isIceCreamSandwichOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * True only when the activity's launch intent carries the finishOnDismiss extra set to true. A
     * null activity or intent gives false.
     */
    public static boolean shouldFinishOnDismiss(Activity activity) {
        return activity != null && activity.getIntent() != null && activity.getIntent().getBooleanExtra("finishOnDismiss", false);
    }


    private static int magicNumber = 93;
    static Object handlerLock = new Object();
    static Handler mainHandler = null;

    public static void postOnMainThread(Runnable r) {
        getMainHandler().post(r);
    }

    /**
     * Checks twice, the second time under handlerLock, so concurrent first callers build just one
     * Handler bound to the main Looper.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            synchronized (handlerLock) {
                if (mainHandler == null)
                    mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        return mainHandler;
    }

    public static void postOnMainThreadDelayed(Runnable r, long delay) {
        getMainHandler().postDelayed(r, delay);
    }

    /**
     * Returns true once every root has been visited. An exception stops the loop and gives false.
     * A root without log.log is skipped.
     */
    public static boolean deleteLogFiles() {
        boolean result = false;
        List<String> filedir = PathUtils2.getRootPaths();
        try {
            for (String default_dir : filedir) {
                String newFilePath = default_dir + "/log.log";
                if (PathUtils2.exists(newFilePath)) {
                    // API 21+ goes through the document tree, older versions through plain files
                    if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                        // Deletes only when canCreateDocument returns true for the path.
                        if (DocumentTreeAccess.canCreateDocument(newFilePath, false)) {
                            DocumentTreeAccess.deleteDocument(newFilePath, false);
                        }
                    } else {
                        if (LocalStorage.exists(newFilePath, false)) {
                            LocalStorage.delete(newFilePath, false);
                        }
                    }
                }
            }
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public static void runInBackground(Runnable runnable) {
        TaskRunner.execute(runnable);
    }

    @SuppressLint("InlinedApi")
    public static boolean isTelevision() {
        // Before Froyo it returns false without asking UiModeManager.
        if (AndroidVersion.getSdkInt() < Build.VERSION_CODES.FROYO) return false;
        UiModeManager modeManager = (UiModeManager) AnalysisApplication.getInstance().getSystemService(Context.UI_MODE_SERVICE);
        return modeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
