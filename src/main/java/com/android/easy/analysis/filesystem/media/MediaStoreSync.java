package com.android.easy.analysis.filesystem.media;

import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.util.Logger;

/**
 * Keeps the media store in step with file operations done by the app.
 */
public class MediaStoreSync {

    /**
     * Removes the row of a deleted or renamed file. The provider may refuse a row it does not
     * know (or that another app owns); the file operation itself has succeeded by then.
     */
    public static void removeFile(String path) {
        try {
            AnalysisApplication.getInstance().getContentResolver().delete(
                    MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
                    new String[]{path});
        } catch (SecurityException e) {
            Logger.warn("MediaStoreSync", "not removed from the media store: " + path);
        }
    }

    /** Has the media scanner add a new or renamed file. */
    public static void addFile(String path) {
        MediaScannerConnection.scanFile(AnalysisApplication.getInstance(), new String[]{path},
                null, null);
    }
}
