// Stand-in for the DU search SDK's com.duapps.ad.search.data.SearchDataManager, the shared holder of
// the search screen's data: release() drops the shared instance.
package com.duapps.ad.search.data;

import android.content.Context;

public class SearchDataManager {
    private static SearchDataManager instance;

    private SearchDataManager() {
    }

    public static synchronized SearchDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchDataManager();
        }
        return instance;
    }

    public void release() {
        synchronized (SearchDataManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
