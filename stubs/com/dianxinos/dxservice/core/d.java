// Stand-in for the dianxinos service core config com.dianxinos.dxservice.core.d (obfuscated):
// keeps the channel and environment names.
package com.dianxinos.dxservice.core;

public class d {
    static volatile String channel;
    static volatile String environment;

    /** Sets the channel ("others"). */
    public static void a(String name) {
        channel = name;
    }

    /** Sets the environment ("prod"). */
    public static void b(String env) {
        environment = env;
    }
}
