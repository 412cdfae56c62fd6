package com.android.easy.analysis.photosliming.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

import java.io.ByteArrayOutputStream;

/**
 * Shows the "after" preview of a compression level: the loaded bitmap is encoded as JPEG at the
 * level's quality (0 gives 80, 1 gives 70, as in CompressParams) and the decoded result is shown.
 * If the round trip yields nothing, the loaded bitmap is shown as is.
 */
public class LevelBitmapDisplayer implements BitmapDisplayer {

    private final int level;

    public LevelBitmapDisplayer(int level) {
        this.level = level;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int quality = level == 1 ? 70 : 80;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap shown = null;
        if (bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) {
            byte[] data = out.toByteArray();
            shown = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        imageAware.setImageBitmap(shown != null ? shown : bitmap);
    }
}
