package com.android.easy.analysis.filesystem.media;

import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.android.easy.analysis.AnalysisApplication;

/**
 * Keeps the media store in step with file operations done by the app.
 */
public class MediaStoreSync {

    /** Removes the row of a deleted or renamed file. */
    public static void removeFile(String path) {
        AnalysisApplication.getInstance().getContentResolver().delete(
                MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
                new String[]{path});
    }

    /** Has the media scanner add a new or renamed file. */
    public static void addFile(String path) {
        MediaScannerConnection.scanFile(AnalysisApplication.getInstance(), new String[]{path},
                null, null);
    }
}
