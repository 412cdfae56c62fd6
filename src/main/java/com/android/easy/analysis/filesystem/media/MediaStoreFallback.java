package com.android.easy.analysis.filesystem.media;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.android.easy.analysis.AnalysisApplication;

/**
 * Used when a single file cannot be handed to the media scanner: asks for the primary storage to
 * be scanned again.
 */
public class MediaStoreFallback {

    public static void refresh() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory()));
        AnalysisApplication.getInstance().sendBroadcast(intent);
    }
}
