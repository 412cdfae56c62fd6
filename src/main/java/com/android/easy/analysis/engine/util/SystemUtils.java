package com.android.easy.analysis.engine.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File types by extension.
 */
public final class SystemUtils {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_ZIP = 5;
    public static final int TYPE_APK = 6;
    public static final int TYPE_ENCRYPT = 7;
    public static final int TYPE_OTHER = 100;

    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        put(TYPE_IMAGE, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "wbmp");
        put(TYPE_AUDIO, "mp3", "wav", "ogg", "m4a", "aac", "flac", "amr", "wma", "mid", "midi", "opus", "ape");
        put(TYPE_VIDEO, "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "rmvb", "rm", "webm", "m4v", "ts",
                "mpg", "mpeg", "3g2", "f4v");
        put(TYPE_TEXT, "txt", "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "epub", "rtf", "chm",
                "umd", "ebk", "mobi");
        put(TYPE_ZIP, "zip", "rar", "7z", "tar", "gz", "bz2", "tgz", "xz");
        put(TYPE_APK, "apk");
        put(TYPE_ENCRYPT, "enc", "aes", "gpg", "pgp");
    }

    private static void put(int type, String... extensions) {
        for (String ext : extensions) {
            TYPES.put(ext, type);
        }
    }

    private SystemUtils() {
    }

    /**
     * The type code of an extension, given with or without its dot: 1 image, 2 audio, 3 video,
     * 4 text, 5 archive, 6 apk, 7 encrypted, 100 any other.
     */
    public static int getFileType(String extension) {
        if (extension == null) {
            return TYPE_OTHER;
        }
        String ext = extension.startsWith(".") ? extension.substring(1) : extension;
        Integer type = TYPES.get(ext.toLowerCase(Locale.US));
        return type != null ? type : TYPE_OTHER;
    }

    /**
     * The MIME type of a file name by its extension; the any-type pattern when unknown.
     */
    public static String getMimeType(String name) {
        String ext = PathUtils2.getExtension(name);
        String mime = null;
        if (ext != null && ext.length() > 1) {
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.substring(1).toLowerCase(Locale.US));
        }
        return mime != null ? mime : "*/*";
    }
}
