/*
 * Wrapper that parses a config text with name, enable and "datas" fields into itself and into its
 * typed ModuleData.
 */
package com.android.easy.analysis.remoteconfig;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleConfig<T extends ModuleData> {
    public String name;
    public boolean enable;
    public T data;

    public ModuleConfig(T moduleData) {
        data = moduleData;
    }

    public void parse(String text) throws JSONException {
        // Null or empty text leaves name, enable and data unchanged.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        JSONObject json = new JSONObject(text);
        name = json.getString("name");
        enable = json.getBoolean("enable");

        JSONObject jsonData = json.getJSONObject("datas");
        if (jsonData == null) {
            data = null;
        } else {
            // data must be non-null here; after its own fromJson runs, name and enable are copied
            // onto it and override anything it set.
            data.fromJson(jsonData);
            data.name = name;
            data.enable = enable;
        }
    }

    @Override
    public String toString() {
        return "name: " + name + ", enable: " + enable + ", " + (data == null ? "" : data.toString());
    }
}
