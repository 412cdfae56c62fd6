package com.android.easy.analysis.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.easy.analysis.AnalysisApplication;

public final class NetworkState {

    private NetworkState() {
    }

    /**
     * True when the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AnalysisApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
