/*
 * Static holder for the config keys, chosen by environment name and by
 * RegionHelper.isSupportedRegion(). Outside a supported region only secretKey changes and appKey
 * keeps its previous value; an env other than "prod" or "test" changes nothing.
 */
package com.android.easy.analysis.remoteconfig;

import com.android.easy.analysis.util.RegionHelper;

public class AppConfig {

    public static String appKey;
    public static String secretKey = "";

    public static void selectEnvironment(String env) {
        // env must not be null, or equals throws NullPointerException.
        if (env.equals("prod")) {
            if (RegionHelper.isSupportedRegion()) {
                appKey = "YOUR_APP_KEY";
                secretKey = "YOUR_PROD_KEY";
            } else {
                secretKey= "YOUR_PROD_KEY_ALT";
            }
        } else if (env.equals("test")) {
            if (RegionHelper.isSupportedRegion()) {
                appKey = "YOUR_APP_KEY";
                secretKey = "YOUR_TEST_KEY";
            } else {
                secretKey= "YOUR_TEST_KEY_ALT";
            }
        }
    }

}
