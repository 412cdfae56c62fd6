/*
 * Base type for parsed config data, carrying the module name and enable flag; subclasses override
 * fromJson, which does nothing here.
 */
package com.android.easy.analysis.remoteconfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleData {
    public String name;
    public boolean enable;

    public void fromJson(JSONObject json) throws JSONException {}

    @Override
    public String toString() {
        return super.toString();
    }
}
