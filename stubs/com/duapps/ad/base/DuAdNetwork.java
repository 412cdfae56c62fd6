// Stand-in for the DU ad SDK entry point com.duapps.ad.base.DuAdNetwork: keeps the environment and
// the placement configuration it is given; no ad is requested or shown.
package com.duapps.ad.base;

import android.content.Context;

public class DuAdNetwork {
    static volatile String environment;
    static volatile String placementConfig;

    /** Selects the SDK environment ("prod", ...). */
    public static void a(String env) {
        environment = env;
    }

    /** Initialises the SDK with the placement JSON. */
    public static void b(Context context, String json) {
        placementConfig = json;
        LogUtil.debug("DuAdNetwork", "init " + environment + " " + json);
    }
}
