// Stand-in for the dianxinos cloud-config/notify library com.dianxinos.library.notify.c_2
// (obfuscated): keeps the settings and the listeners per key. No config server is contacted, so no
// config text is ever cached or pushed.
package com.dianxinos.library.notify;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class c_2 {
    /** Library settings. */
    public static class d {
        public Context a;
        public boolean b;
        public String e;

        public d() {
        }
    }

    /** Receives the config text of a key. */
    public interface b {
        void a(String name, String text);
    }

    private static d settings;
    private static final Map<String, List<b>> listeners = new HashMap<String, List<b>>();

    /** Initialises the library. */
    public static synchronized void a(d config) {
        settings = config;
    }

    /** Registers a listener for the config pushes of key. */
    public static void a(String key, b listener) {
        synchronized (listeners) {
            List<b> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<b>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
    }

    /** The cached config text of key: none without a config server. */
    public static String b(String key) {
        return null;
    }
}
