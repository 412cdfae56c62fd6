// Stand-in for the dianxinos cloud-config/notify library com.dianxinos.library.notify.c_2
// (obfuscated): keeps the settings, the listeners per key and the config text last received per
// key. No config server is contacted: the system property cloudconfig.file names a local data
// file that stands in for its replies, one "key=config text" a line. Without the property, or
// without a line for a key, nothing is received for that key.
package com.dianxinos.library.notify;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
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
    private static final Map<String, String> received = new HashMap<String, String>();

    /** Initialises the library. */
    public static synchronized void a(d config) {
        settings = config;
    }

    /**
     * Registers a listener for the config pushes of key, and answers it with the key's text from
     * the data file when it has one.
     */
    public static void a(String key, b listener) {
        synchronized (listeners) {
            List<b> list = listeners.get(key);
            if (list == null) {
                list = new ArrayList<b>();
                listeners.put(key, list);
            }
            list.add(listener);
        }
        String text = read(key);
        if (text != null) {
            synchronized (received) {
                received.put(key, text);
            }
            listener.a(key, text);
        }
    }

    /** The config text last received for key, or null. */
    public static String b(String key) {
        synchronized (received) {
            return received.get(key);
        }
    }

    /** The text after "key=" in the data file, or null. */
    private static String read(String key) {
        String path = System.getProperty("cloudconfig.file");
        if (path == null) {
            return null;
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(path));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith(key + "=")) {
                        return line.substring(key.length() + 1);
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
