package com.android.easy.analysis.albumart;

import android.content.Context;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.FileType;
import com.storage.space.es.diskanalyzer.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Chooses a file's type icon from its extension, and tells which files get a thumbnail.
 */
public class FileIconHelper {

    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "bmp", "webp"};
    private static final String[] VIDEO_EXTENSIONS = {"mp4", "3gp", "mkv", "avi", "mov", "webm", "flv", "wmv"};
    private static final String[] AUDIO_EXTENSIONS = {"mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid"};

    private static final HashMap<String, Integer> iconByExtension = new HashMap<String, Integer>();
    private static final HashMap<String, Integer> imageExtensions = new HashMap<String, Integer>();
    private static final HashMap<String, Integer> videoExtensions = new HashMap<String, Integer>();

    private static Context context;
    private static boolean enabled;

    static {
        for (String ext : IMAGE_EXTENSIONS) {
            iconByExtension.put(ext, R.drawable.format_picture);
            imageExtensions.put(ext, R.drawable.format_picture);
        }
        for (String ext : VIDEO_EXTENSIONS) {
            iconByExtension.put(ext, R.drawable.format_video);
            videoExtensions.put(ext, R.drawable.format_video);
        }
        for (String ext : AUDIO_EXTENSIONS) {
            iconByExtension.put(ext, R.drawable.format_music);
        }
        iconByExtension.put("apk", R.drawable.format_apk);
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    /**
     * While disabled, no file gets a thumbnail and only type icons are shown.
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * The drawable of the file's type, or -1 when the type is unknown.
     */
    public static int getFileIconRes(FileEntry file) {
        if (file == null) {
            return -1;
        }
        FileType type = file.getType();
        if (type != null && type.isDirectory()) {
            return R.drawable.format_folder;
        }
        Integer res = iconByExtension.get(getExtension(file));
        return res == null ? -1 : res;
    }

    public static int getDefaultIcon(FileEntry file) {
        int res = getFileIconRes(file);
        return res == -1 ? R.drawable.format_unkown : res;
    }

    /**
     * The resource name of the file's icon, as ContextImageDownloader reads it after
     * "es_drawable://".
     */
    public static String getFileIconName(FileEntry file) {
        return context.getResources().getResourceEntryName(getDefaultIcon(file));
    }

    public static boolean isImageFile(FileEntry file) {
        return file != null && imageExtensions.containsKey(getExtension(file));
    }

    /**
     * Images and videos, whose thumbnails the image loader can decode.
     */
    public static boolean hasThumbnail(FileEntry file) {
        if (!enabled || file == null) {
            return false;
        }
        String ext = getExtension(file);
        return imageExtensions.containsKey(ext) || videoExtensions.containsKey(ext);
    }

    private static String getExtension(FileEntry file) {
        String name = file.getPath();
        if (name == null) {
            name = file.getDisplayName();
        }
        if (name == null) {
            return "";
        }
        int slash = name.lastIndexOf('/');
        int dot = name.lastIndexOf('.');
        if (dot <= slash + 1 || dot == name.length() - 1) {
            return "";
        }
        return name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
