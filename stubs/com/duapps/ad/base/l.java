// Stand-in for the DU ad SDK's log switch com.duapps.ad.base.l (obfuscated).
package com.duapps.ad.base;

public class l {
    static volatile boolean debug;

    /** Turns the SDK's debug logging on or off. */
    public static void a(boolean enabled) {
        debug = enabled;
    }
}
