/*
 * Shows a file's image in an ImageView through the shared image loader, decoding it with the
 * bitmap config and scale type of the given compression level. One static options builder is
 * created on first use with a placeholder and with disk and memory caching turned off. Each call
 * then overwrites the level-specific settings before building, so one call's settings do not carry
 * over to the next.
 */
package com.android.easy.analysis.photosliming.core.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.filesystem.FileEntry;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.storage.space.es.diskanalyzer.R;

public class CompressPreviewLoader {

    private static DisplayImageOptions.Builder builder;

    /**
     * Shows the image file in the view; level selects the decoding quality.
     */
    public static void displayThumbnail(FileEntry fileEntry, ImageView imageView, int level) {
        if (fileEntry == null) return;
        // The fixed settings are applied only once. With no caching, every preview decodes the
        // file anew instead of reusing an earlier decode.
        if (builder == null) {
            builder = ImageLoaderHelper.defaultOptionsBuilder();

            builder.showImageOnLoading(R.drawable.img_album_icon);
            builder.showImageOnFail(R.drawable.img_album_icon);
            builder.cacheOnDisk(false);
            builder.cacheInMemory(false);
            builder.considerExifParams(true);
        }
        Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
        ImageScaleType scaleType = ImageScaleType.EXACTLY;
        // Level 0 uses RGB_565 with EXACTLY scaling; level 1 uses ARGB_4444 with IN_SAMPLE_INT.
        // Any other level keeps the defaults above, the same as level 0.
        switch (level) {
        case 0:
            bitmapConfig = Bitmap.Config.RGB_565;
            scaleType = ImageScaleType.EXACTLY;
            break;
        case 1:
            bitmapConfig = Bitmap.Config.ARGB_4444;
            scaleType = ImageScaleType.IN_SAMPLE_INT;
            break;
        }
        builder.bitmapConfig(bitmapConfig);
        builder.imageScaleType(scaleType);
        builder.displayer(new LevelBitmapDisplayer(level));
        // Hands the FileEntry to the loader's downloader along with the file URI.
        builder.extraForDownloader(fileEntry);

        String imageUri = ImageDownloader.Scheme.FILE.wrap(fileEntry.getPath());

        ImageLoaderHelper.getImageLoader().displayImage(imageUri, imageView, builder.build());
    }

}
