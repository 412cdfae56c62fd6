/*
 * Extends the app filter with modes 3 and 4, which select apps by whether FLAG_EXTERNAL_STORAGE is
 * set.
 */
package com.android.easy.analysis.filesystem;

import android.annotation.TargetApi;
import android.content.pm.ApplicationInfo;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.FROYO)
public class ExternalStorageAppFilter extends AppFilter {

    /**
     * The base filter rejects every entry in modes 3 and 4, so for those modes the external
     * storage flag alone decides.
     */
    public boolean accept(FileEntry entry) {
        boolean result = super.accept(entry);
        if (!result) {
            ApplicationInfo info = ((AppFileEntry) entry).getAppInfo();

            // 3: installed internally, 4: installed on external storage
            if (this.mode == 3) {
                if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == 0) {
                    return true;
                }
            } else if (this.mode == 4) {
                if ((info.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) {
                    return true;
                }
            }

            return false;
        } else {
            return result;
        }


    }
}
