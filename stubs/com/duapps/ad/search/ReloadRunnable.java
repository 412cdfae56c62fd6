// Stand-in for the DU search SDK's engine store com.duapps.ad.search.ReloadRunnable (which loads the
// engine list from the SDK's server): a fixed list of three web search engines, the device
// country's default first; the engine picked by the user is kept in SharedPreferences and wins over
// the country's default. Icons are plain solid squares, one colour per engine (darker = selected).
package com.duapps.ad.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.duapps.ad.base.AdUtils;

import java.util.ArrayList;

public class ReloadRunnable {
    private static final String PREFS = "du_search_engines";
    private static final String KEY_ENGINE = "engine";
    private static final int ICON_SIZE = 48;

    private static ReloadRunnable instance;

    private final SharedPreferences prefs;
    private final ArrayList<SearchEngine> engines = new ArrayList<SearchEngine>();

    private ReloadRunnable(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        engines.add(engine("Yahoo", "https://search.yahoo.com/search?p=", 0xFF7B1FA2));
        engines.add(engine("Google", "https://www.google.com/search?q=", 0xFF1976D2));
        engines.add(engine("Bing", "https://www.bing.com/search?q=", 0xFF00897B));
        SearchEngine first = defaultEngine(AdUtils.getCountryCode(context));
        engines.remove(first);
        engines.add(0, first);
    }

    public static synchronized ReloadRunnable getInstance(Context context) {
        if (instance == null || instance.prefs != context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE)) {
            instance = new ReloadRunnable(context);
        }
        return instance;
    }

    private static SearchEngine engine(String name, String baseUrl, int color) {
        return new SearchEngine(name, baseUrl, square(color), square(darker(color)));
    }

    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int darker(int color) {
        return Color.rgb(Color.red(color) / 2, Color.green(color) / 2, Color.blue(color) / 2);
    }

    public ArrayList<SearchEngine> getEngines() {
        return engines;
    }

    /** The engine the user picked, or the default engine of the country; never null. */
    public SearchEngine getEngine(String countryCode) {
        SearchEngine picked = findEngine(prefs.getString(KEY_ENGINE, null));
        return picked != null ? picked : defaultEngine(countryCode);
    }

    public void setCurrentEngine(String name) {
        prefs.edit().putString(KEY_ENGINE, name).apply();
    }

    public SearchEngine findEngine(String name) {
        for (SearchEngine engine : engines) {
            if (engine.name.equals(name)) {
                return engine;
            }
        }
        return null;
    }

    private SearchEngine defaultEngine(String countryCode) {
        if ("CN".equalsIgnoreCase(countryCode)) {
            return findEngine("Bing");
        }
        return findEngine("Yahoo");
    }
}
