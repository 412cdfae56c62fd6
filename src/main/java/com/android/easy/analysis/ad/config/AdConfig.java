package com.android.easy.analysis.ad.config;

import com.android.easy.analysis.util.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects ad config items and serialises them grouped by type.
 */
public class AdConfig {

    /**
     * Guarded by its own monitor in both addItem and toJson, so adding an item cannot interleave
     * with building the JSON.
     */
    private List<AdConfigItem> items = new ArrayList<AdConfigItem>();

    public void addItem(AdConfigItem item) {
        synchronized (items) {
            items.add(item);
        }
    }

    public String toJson() {

        synchronized (items) {

            JSONArray nativeAry = new JSONArray();
            JSONArray offerAry = new JSONArray();
            JSONArray listAry = new JSONArray();
            // Type 0 goes under "native", 1 under "offerwall" and 2 under "list". Any other type
            // is dropped. All three keys are written, as empty arrays when nothing matches.
            for (AdConfigItem item : items) {
                if (item.getType() == 0) {
                    nativeAry.put(item.toJson());
                } else if (item.getType() == 1) {
                    offerAry.put(item.toJson());
                } else if (item.getType() == 2) {
                    listAry.put(item.toJson());
                }
            }
            JSONObject root = new JSONObject();

            // On failure the error is logged and the object built so far is still returned.
            try {
                root.putOpt("native", nativeAry);
                root.putOpt("offerwall", offerAry);
                root.putOpt("list", listAry);
            } catch (Exception e) {
                Logger.debug("getAdConfig", "getAdConfigError : " + e.toString());
            }

            String json  = root.toString();
            Logger.debug("getAdConfig", json);
            return json;
        }
    }
}
