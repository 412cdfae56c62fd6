package com.android.easy.analysis.albumart;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.filesystem.FileEntry;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.storage.space.es.diskanalyzer.R;

import java.io.File;

public class ImageLoaderHelper {
    /**
     * Set only inside initImageLoader; null means the global loader has not been configured yet.
     */
    private static ImageLoader imageLoader;
    private static DisplayImageOptions defaultOptions;
    private static BitmapDisplayer simpleDisplayer;
    private static BitmapDisplayer musicDisplayer;
    /**
     * Shared by all displayImage calls; each call overwrites its extra, caching, displayer and
     * placeholder settings before building.
     */
    private static DisplayImageOptions.Builder optionsBuilder;

    public static ImageLoader getImageLoader() {
        initImageLoader();
        return imageLoader;
    }

    /**
     * Configures and initialises the library singleton once; later calls do nothing because
     * imageLoader is then non-null.
     */
    public static void initImageLoader() {
        if (imageLoader == null) {
            // The default options must exist before the configuration below references them.
            initDefaultOptions();

            ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.
                    Builder(AnalysisApplication.getInstance())

                    .imageDownloader(new ContextImageDownloader(AnalysisApplication.getInstance()))
                    .defaultDisplayImageOptions(defaultOptions)

                    .memoryCacheSizePercentage(10)
                    .memoryCacheExtraOptions(320, 480).
                            diskCache(new UnlimitedDiskCache(new File(PathUtils.APP_ROOT + "/.image")))

                    .build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    private static void initDefaultOptions() {
        if (defaultOptions == null) {
            // RGB_565 stores 2 bytes per pixel instead of 4.
            defaultOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//降低图片解码及采像
                    .considerExifParams(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(false)
                    .build();
        }
    }

    /**
     * Returns a fresh builder copied from the defaults, so callers can change options without
     * altering defaultOptions.
     */
    public static DisplayImageOptions.Builder defaultOptionsBuilder() {
        initDefaultOptions();
        return new DisplayImageOptions.Builder().cloneFrom(defaultOptions);
    }

    public static void displayImage(String uri, ImageView imageView, FileEntry file,
                                     int defaultRes, boolean cacheInMemory) {
        // Created once from the defaults; later calls reuse it.
        if (optionsBuilder == null) {
            optionsBuilder = defaultOptionsBuilder();
            optionsBuilder.considerExifParams(true);
        }
        // Hands the FileEntry to the downloader alongside the URI.
        optionsBuilder.extraForDownloader(file);
        optionsBuilder.cacheInMemory(cacheInMemory).cacheOnDisk(false);
        // -1 means the caller wants a placeholder chosen for it. A file with -1 gets its type icon
        // from FileIconHelper; -1 with a null file, or an unresolved icon, ends at format_unkown.
        if (defaultRes == -1 && file != null) {
            defaultRes = FileIconHelper.getFileIconRes(file);
        }
        if (defaultRes == -1) {
            defaultRes = R.drawable.format_unkown;
        }

        // Music placeholders use the MusicBitmapDisplayer and everything else uses the plain one;
        // each is created once and reused.
        if (defaultRes == R.drawable.format_music) {
            if (musicDisplayer == null) {
                musicDisplayer = new MusicBitmapDisplayer();
            }
            optionsBuilder.displayer(musicDisplayer);
        } else {
            if (simpleDisplayer == null) {
                simpleDisplayer = new SimpleBitmapDisplayer();
            }
            optionsBuilder.displayer(simpleDisplayer);
        }

        imageView.setTag(file);
        // The same resource is shown while loading and when the load fails.
        optionsBuilder.showImageOnLoading(defaultRes).showImageOnFail(defaultRes);
        getImageLoader().displayImage(uri, imageView, optionsBuilder.build());
    }

    public static void displayFileIcon(int defaultRes, ImageView imageView, FileEntry file) {
        if (file == null) {
            displayResourceIcon(defaultRes, imageView);
        } else {
            String uri = "es_drawable://";
            uri += FileIconHelper.getFileIconName(file);
            displayImage(uri, imageView, file, defaultRes, true);
        }
    }

    public static void displayResourceIcon(int defaultRes, ImageView imageView) {
        String uri = "es_drawable://" + String.valueOf(defaultRes);
        displayImage(uri, imageView, null, defaultRes, true);
    }

    public static void displayFile(String uri, ImageView imageView,
                                   FileEntry file, int defaultRes, boolean cache) {
        uri = ImageDownloader.Scheme.FILE.wrap(uri);
        displayImage(uri, imageView, file, defaultRes, cache);
    }

    /**
     * Blocks the calling thread until loading ends; returns null when nothing loads or an
     * exception is thrown.
     */
    public static Drawable loadDrawableSync(String uri) {
        Drawable drawable = null;
        try {
            Bitmap bitmap = getImageLoader().loadImageSync(uri);
            if (bitmap != null) {
                drawable = new BitmapDrawable(AnalysisApplication.getInstance()
                        .getResources(), bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return drawable;
    }

    public static Drawable getDrawable(int resId) {
        return loadDrawableSync(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resId)));
    }

    public static Drawable getFolderIcon(int tintColor) {
        String uri = "folderIcon://" + tintColor;
        return loadDrawableSync(uri);
    }

    public static void clearMemoryCache() {
        getImageLoader().clearMemoryCache();
    }

    public static void displayFileThumbnail(FileEntry file, ImageView imageView) {
        displayFileThumbnail(file, imageView, FileIconHelper.getFileIconRes(file));
    }

    public static void displayFileThumbnail(FileEntry file, ImageView imageView, int defaultRes) {
        // Image files get a thumbnail decoded from their path; other files get their type icon.
        if (FileIconHelper.isImageFile(file)) {
            displayFile(file.getPath(), imageView, file, defaultRes, true);
        } else {
            displayFileIcon(defaultRes, imageView, file);
        }
    }

    public static void displayAppIcon(String pkgName, ImageView imageView) {
        pkgName = "appIcon://" + pkgName;
        displayImage(pkgName, imageView, null, R.drawable.format_app, true);
    }
}
