package com.android.easy.analysis.monitor;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Intents to system screens about an installed app.
 */
public class DeviceInfo {
    /**
     * The system "App info" screen of the package.
     */
    public static Intent getAppDetailsIntent(String packageName) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
    }
}
