// Stand-in for the DU ad SDK's ad cache manager com.duapps.ad.f.a.a (obfuscated): a singleton
// holding the "cache valid" flag the app sets.
package com.duapps.ad.f.a;

import android.content.Context;

public class a {
    private static a instance;

    private volatile boolean cacheValid;

    public static synchronized a a(Context context) {
        if (instance == null) {
            instance = new a();
        }
        return instance;
    }

    public void a(boolean valid) {
        cacheValid = valid;
    }
}
