/*
 * Static helpers that build a small JSON payload for each user action and hand it to
 * StatsManager.sendEvent under a key. Most payloads carry an eventValue of show, click, open,
 * close or exit. The variants that take a path add a from field of outer or inner, and int feature
 * codes are turned into names through featureName. Each helper catches any exception from building
 * or sending the payload and prints it, so callers never see a failure.
 */
package com.android.easy.analysis.statistics;

import com.android.easy.analysis.engine.util.PathUtils2;

import org.json.JSONObject;

public class EventReporter {

    /**
     * Returns outer when PathUtils2.isOuterPath accepts the path and inner in every other case.
     */
    public static String sourceOf(String path) {
        return PathUtils2.isOuterPath(path) ? "outer" : "inner";
    }

    public static void trackShowFrom(String path, String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "show");
            object.put("from", sourceOf(path));
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackShow(String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "show");
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackClickFrom(String path, String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "click");
            object.put("from", sourceOf(path));
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends open when open is true and close otherwise, under the caller's key.
     */
    public static void trackToggle(String key, boolean open) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", open ? "open" : "close");
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackClick(String key) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "click");
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the fixed key analyze_loading_exit; only the from field depends on the path.
     */
    public static void trackAnalyzeExit(String path) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "exit");
            object.put("from", sourceOf(path));
            StatsManager.getInstance().sendEvent("analyze_loading_exit", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other helpers, sends no eventValue, only the feature string exactly as passed in.
     */
    public static void trackLeftbarClick(String feature) {
        try {
            JSONObject object = new JSONObject();
            object.put("feature", feature);
            StatsManager.getInstance().sendEvent("leftbar_click", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: trackDelete(p, 14) sends analyze_delete with eventValue click, feature cache and a
     * from value taken from p; a code the switch does not list sends feature as an empty string.
     */
    public static void trackDelete(String path, int feature) {
        try {
            JSONObject object = new JSONObject();
            object.put("eventValue", "click");
            String featureName = featureName(feature);
            object.put("feature", featureName);
            object.put("from", sourceOf(path));
            StatsManager.getInstance().sendEvent("analyze_delete", object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Maps a feature code to the name used in statistics; unknown codes give ""
    private static String featureName(int feature) {
        String featureName = "";
        switch (feature) {
            case 18:
                featureName = "battery_consume";
                break;
            case 14:
                featureName = "cache";
                break;
            case 1:
                featureName = "largefiles";
                break;
            case 2:
                featureName = "newfiles";
                break;
            case 15:
                featureName = "lowapps";
                break;
            case 3:
                featureName = "redundantfiles";
                break;
            case 6:
                featureName = "allfiles";
                break;
            default:
                break;
        }
        return featureName;
    }

    /**
     * Sends no eventValue; the load time goes under ls_time as a long, unchanged.
     */
    public static void trackLoadTime(String key, long loadTime, int feature) {
        try {
            JSONObject object = new JSONObject();
            object.put("ls_time", loadTime);
            // Passing -1 leaves out the card field; any other code adds it, so a code that
            // featureName does not know adds card as an empty string.
            if (feature != -1) {
                object.put("card", featureName(feature));
            }
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The page field is always added, and it is empty for codes that featureName does not map.
     */
    public static void trackPage(String key, int feature) {
        try {
            JSONObject object = new JSONObject();
            object.put("page", featureName(feature));
            StatsManager.getInstance().sendEvent(key, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
