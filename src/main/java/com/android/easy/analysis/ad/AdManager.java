package com.android.easy.analysis.ad;

import android.content.Context;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.ad.config.AdConfig;
import com.android.easy.analysis.ad.config.AdPlacement;
import com.android.easy.analysis.util.Logger;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.l;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton. initApp calls init only outside the two service processes.
 */
public class AdManager {

    private static AdManager instance = null;
    private AdConfig adConfig;
    private Map<Integer, ArrayList<Object>> pendingAds = new HashMap<Integer, ArrayList<Object>>();
    private boolean loaded = false;


    public static AdManager getInstance() {
        if(instance == null) {
            synchronized (AdManager.class) {
                if(instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
   }
    private void initConfig() {
        adConfig = new AdConfig();
        // A single native placement (AdPlacement type 0) is registered.
        adConfig.addItem(new AdPlacement(2342, "234234123412341234"));
    }

    l adLoader = null;
    private boolean loading = false;
    int maxRetries = 5;

    boolean configReady = false;

    /**
     * Does nothing until initConfig has built adConfig.
     */
    public synchronized void loadConfig() {
        Logger.debug("getAdConfig", "loadConfig");
        if(adConfig != null) {
            DuAdNetwork.b(AnalysisApplication.getInstance(), adConfig.toJson());
        }
    }


    /**
     * Order matters: initConfig must build the config before loadConfig serialises it, otherwise
     * loadConfig sends nothing.
     */
    public void init(Context context) {
        DuAdNetwork.a("prod");
        com.duapps.ad.base.l.a(false);
        // The flag passed here is the result of AdCacheUtil.isCacheValid().
        com.duapps.ad.f.a.a.a(context).a(AdCacheUtil.isCacheValid());
        initConfig();
        loadConfig();
    }


    HashMap<Integer, l> adLoaders = new HashMap<Integer, l>() ;
}
