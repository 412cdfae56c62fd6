// Stand-in for the DU search SDK's com.duapps.ad.search.SearchEngine: an engine's name, the base URL
// the encoded query is appended to, and its icons (plain solid placeholders).
package com.duapps.ad.search;

import android.graphics.Bitmap;

public class SearchEngine {
    public String name;
    public String baseUrl;
    public Bitmap icon;
    public Bitmap selectedIcon;

    public SearchEngine(String name, String baseUrl, Bitmap icon, Bitmap selectedIcon) {
        this.name = name;
        this.baseUrl = baseUrl;
        this.icon = icon;
        this.selectedIcon = selectedIcon;
    }
}
