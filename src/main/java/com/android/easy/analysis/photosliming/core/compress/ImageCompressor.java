/*
 * Turns one CompressParams job into a smaller image file in two stages. decodeImage reads the
 * source, downsampled by the scale, and compressBitmap re-encodes it into params.buffer, lowering
 * quality until the bytes are no larger than the original file. compressFile then writes that
 * buffer over the source, either directly or through the target path, and restores the EXIF
 * orientation. The public stages are synchronized on the class, so calls to them run one at a time
 * and a params buffer is not encoded and written at once.
 */
package com.android.easy.analysis.photosliming.core.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.filesystem.FileSystemException;
import com.android.easy.analysis.filesystem.local.LocalFileOps;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.InvalidPropertiesFormatException;

/**
 * 图片压缩
 */

public class ImageCompressor {

    public synchronized static boolean compress(CompressParams compressParams) throws FileSystemException, IOException, URISyntaxException {
        if (compressParams == null) {
            throw new InvalidPropertiesFormatException("compressParams is null");
        }

        // The order matters: compressFile writes only what decodeImage left in buffer, and a null
        // buffer makes it return without touching the file.
        decodeImage(compressParams);
        return compressFile(compressParams);
    }

    public synchronized static void decodeImage(CompressParams compressParams) {
        final File oldFile = new File(compressParams.sourcePath);
        if (oldFile.exists()) {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only options.outWidth and outHeight, without allocating pixels,
            // so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(compressParams.sourcePath, options);

            options.inSampleSize = calcSampleSize(options, compressParams.scale);
            options.inJustDecodeBounds = false;
            options.inPreferredConfig = compressParams.config;
            final Bitmap bitmap = BitmapFactory.decodeFile(compressParams.sourcePath, options);
            // A null bitmap means the file could not be decoded. Clearing buffer stops
            // compressFile from writing bytes left over from an earlier job on the same params.
            if (bitmap == null) {
                compressParams.buffer = null;
                return;
            }
            // The original file length is the byte limit, so encoding goes on until the output is
            // no larger than the source.
            long requestSize = oldFile.length();
            compressBitmap(compressParams, bitmap, requestSize);
        }
    }

    public synchronized static void compressBitmap(CompressParams compressParams, Bitmap bitmap, long requestedSize) {
        // Scales the 0 to 1 fraction to the 0 to 100 range that Bitmap.compress takes; for
        // example, Gentle's 0.8 gives 80.
        int quality = (int) (compressParams.quality * 100);

        // The stream is reset instead of replaced, so one Compressor reuses the same buffer across
        // files.
        if (compressParams.buffer == null) {
            compressParams.buffer = new ByteArrayOutputStream();
        } else {
            compressParams.buffer.reset();
        }

        final ByteArrayOutputStream buffer = compressParams.buffer;
        bitmap.compress(compressParams.format, quality, buffer);

        // Each pass re-encodes from scratch 5 points lower: with Gentle that is 80, then 75, 70
        // and so on, until the encoded size is at most requestedSize.
        while (buffer.toByteArray().length > requestedSize) {
            quality -= 5;
            buffer.reset();
            bitmap.compress(compressParams.format, quality, buffer);
        }

        // The bitmap is recycled here, so callers must not use it after this returns.
        bitmap.recycle();

        Logger.d("compressImage", "quality = " + quality);
    }

    /**
     * Picks the decoder's downsampling factor from the scale. Landscape images divide the height
     * by the target height, others divide the width by the target width, rounded to the nearest
     * integer. For a 4000x3000 photo, scale 0.8 gives targets of 3200x2400 and 3000/2400 = 1.25,
     * which rounds to 1 (full size). Scale 0.5 gives 3000/1500 = 2, which is half size. A scale of
     * 1 or more keeps the factor at 1.
     */
    private synchronized static int calcSampleSize(BitmapFactory.Options options, float scale) {
        int inSampleSize = 1;
        final int oldHeight = options.outHeight;
        final int oldWidth = options.outWidth;
        final int targetWidth = (int) (oldWidth * scale);
        final int targetHeight = (int) (oldHeight * scale);

        if (oldHeight > targetHeight || oldWidth > targetWidth) {
            if (oldWidth > oldHeight) {
                inSampleSize = Math.round((float) oldHeight / (float) targetHeight);
            } else {
                inSampleSize = Math.round((float) oldWidth / (float) targetWidth);
            }
        }

        Logger.d("compressImage", "targetW = " + targetWidth + ", targetH = " + targetHeight);
        Logger.d("compressImage", "inSampleSize = " + inSampleSize);
        return inSampleSize;
    }

    /**
     * Writes buffer straight over the source, or first to the target when the path needs a temp
     * file. Returns true once a stream opened and the bytes were written. Returns false if the
     * source is missing, no image was decoded, or no stream opened.
     */
    public synchronized static boolean compressFile(CompressParams compressParams) throws FileSystemException, IOException, URISyntaxException {
        String source = compressParams.sourcePath;
        String target = compressParams.targetPath;
        ByteArrayOutputStream buffer = compressParams.buffer;

        boolean ok = false;
        File originalFile = new File(source);
        if (originalFile.exists() && buffer != null) {
            // The orientation is read before anything is written, because the re-encoded bytes
            // carry no EXIF data and writing straight over the source would lose it.
            int rotate = readOrientation(source);
            Logger.d("compressImage", "original size = " + originalFile.length() + ", rotate = " + rotate);

            OutputStream out = null;
            try {
                // When false, the buffer goes straight over the source; when true, it goes to
                // targetPath, which is the source path plus .tmp from Compressor.
                boolean useTemp = PathUtils.needsTempFile(source);
                out = LocalFileOps.openOutputStream(useTemp ? target : source);
                if (out != null) {
                    buffer.writeTo(out);
                    buffer.flush();
                    // The swap keeps a copy until the new file is in place. The source is renamed
                    // to .original and the freed path goes to scanFolder. The temp file is then
                    // renamed onto the source path, and the backup name goes to scanFolder.
                    if (useTemp) {
                        String oldFileName = source + ".original";
                        LocalFileOps.renameFile(source, oldFileName);
                        scanFolder(source);
                        LocalFileOps.renameFile(target, source);
                        scanFolder(oldFileName);
                    }
                    // ok is set before writeOrientation, whose failures are only printed, so a
                    // lost orientation does not change the result.
                    ok = true;
                    // we need to write the orientation back to the new image
                    writeOrientation(source, rotate);
                }
            } finally {
                // Close errors are printed and swallowed, so they never turn a finished write into
                // an exception.
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return ok;
    }

    /**
     * Passes the path to LocalFileOps.deleteFiles with two new empty lists and returns its result,
     * which compressFile ignores.
     */
    private static boolean scanFolder(String filePath) throws OpenDocTreeException {
        return LocalFileOps.deleteFiles(filePath, new ArrayList(), new ArrayList());
    }

    /**
     * Returns the EXIF orientation tag, or 1 (ORIENTATION_NORMAL) when the tag is absent or the
     * file cannot be read, because errors are caught and printed.
     */
    public static int readOrientation(String path) {
        int orientation = 1;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orientation;
    }

    /**
     * Rewrites only the orientation tag in the file at path. Any failure is printed and not
     * reported to the caller.
     */
    public static void writeOrientation(String path, int orientation) {
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exifInterface.saveAttributes();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
