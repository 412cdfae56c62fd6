package com.android.easy.analysis.ad.config;

import com.android.easy.analysis.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Native placement; getType always returns 0.
 */
public class AdPlacement implements AdConfigItem{

    private String fbid;
    private String mpid;
    private String mpbid;
    private String amid;
    private int pid;
    private String imid;

    /**
     * When amid is null it is left out of the JSON.
     */
    public AdPlacement(int pid, String fbid, String amid) {
        this.pid = pid;
        this.fbid = fbid;
        this.amid = amid;
    }
    public AdPlacement(int pid, String fbid) {
        this(pid, fbid, null);
    }

    @Override
    public int getType() {
        return 0;
    }

    /**
     * pid is written as a string and fbid as a one-element "fbids" array. mpid, mpbid, imid and
     * amid are added only when non-null. Example: new AdPlacement(7, "x") gives
     * {"pid":"7","fbids":["x"]}.
     */
    @Override
    public JSONObject toJson() {

        JSONObject obj = new JSONObject();

        try {
            obj.put("pid", String.valueOf(pid));

            JSONArray fbids = new JSONArray();
            fbids.put(fbid);

            if(mpid != null) {
                JSONArray mpids = new JSONArray();
                mpids.put(mpid);
                obj.put("mpids", mpids);
            }
            if(mpbid != null) {
                JSONArray mpbids = new JSONArray();
                mpbids.put(mpbid);
                obj.put("mpbids", mpbids);
            }

            obj.put("fbids", fbids);

            if(imid != null) {
                obj.put("imid", imid);
            }
            if(amid != null) {
                obj.put("amid", amid);
            }
        } catch (Exception e) {
            Logger.warn(e.toString());
        }

        return obj;
    }
}
