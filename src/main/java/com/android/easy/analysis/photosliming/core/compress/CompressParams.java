/*
 * Mutable bundle that carries one compression job. The caller sets the paths, and each level sets
 * its quality, scale and bitmap config. decodeImage leaves the encoded bytes in buffer, and
 * compressFile writes them out. Gentle is level 0 and Aggressive is level 1.
 */
package com.android.easy.analysis.photosliming.core.compress;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class CompressParams {

    String sourcePath;
    String targetPath;

    int mode;
    Bitmap.Config config;
    float quality;
    float scale;
    float sizeRatio;
    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;

    /**
     * Kept between jobs on the same instance: compressBitmap resets it for reuse, and a failed
     * decode sets it to null.
     */
    ByteArrayOutputStream buffer;

    public static class Gentle extends CompressParams {

        public Gentle() {
            mode = 0;
            quality = 0.8F;
            scale = 0.8F;
            sizeRatio = 0.44F;
            config = CompressDefaults.gentleConfig;
        }
    }

    public static class Aggressive extends CompressParams {

        public Aggressive() {
            mode = 1;
            quality = 0.7F;
            scale = 0.5F;
            sizeRatio = 0.11F;
            config = CompressDefaults.aggressiveConfig;
        }
    }
}
