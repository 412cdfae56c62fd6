package com.android.easy.analysis.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.android.easy.analysis.engine.util.SystemUtils;

import java.io.File;

/**
 * Opens files in the apps that view them.
 */
public final class AppRunner {
    static final String AUTHORITY = "com.storage.space.es.diskanalyzer.fileprovider";

    private AppRunner() {
    }

    /**
     * Opens the file at path with a viewer chosen by the MIME type of name (the name shown for
     * it, which gives the type). The viewer gets a content uri of the app's FileProvider with read
     * access. Without a viewer nothing is opened.
     */
    public static void a(Activity activity, String path, String name) {
        if (activity == null || path == null) {
            return;
        }
        File file = new File(path);
        Uri uri;
        try {
            uri = FileProvider.getUriForFile(activity, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            // not under a path the provider serves
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Logger.warn("AppRunner", "cannot share " + path);
                return;
            }
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, SystemUtils.getMimeType(name != null ? name : path));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.warn("AppRunner", "no viewer for " + path);
        }
    }
}
