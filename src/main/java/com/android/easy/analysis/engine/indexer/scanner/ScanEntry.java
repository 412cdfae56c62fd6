/*
 * A directory row for the scanner that extends DirEntity with its File, a second hidden flag, a
 * category and a MIME type. The static classify method derives flags from the path and the name,
 * starting from the flags the entry already carries, and writes them back. It also sets a group
 * type: 2 when a MIME type is known, 1 when a category or a TypeLookup match is found.
 * recycleFound is static, so all entries and threads share it.
 */
package com.android.easy.analysis.engine.indexer.scanner;

import android.text.TextUtils;

import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.indexer.LocalPathUtils;
import com.android.easy.analysis.engine.indexer.rule.ExcludedNames;
import com.android.easy.analysis.engine.indexer.rule.IndexManager;
import com.android.easy.analysis.engine.indexer.rule.TypeLookup;
import com.android.easy.analysis.engine.util.FileSizeFormatter;

import java.io.File;
import java.util.Set;

public class ScanEntry extends DirEntity {
    private final File file;
    /**
     * Fixed at construction; when true, classify skips the TypeLookup fallback.
     */
    private final boolean hidden2;
    private String category;
    private String mimeType;
    /**
     * Static and volatile: after one hidden entry under /.estrongs/recycle/ is marked as trash,
     * later matches in this process no longer go through this check.
     */
    private static volatile boolean recycleFound = false;

    public ScanEntry(File file, String fileName, long parentId) {
        this(file, fileName, parentId, false);
    }

    /**
     * A directory row under parentId: its path is the file's path with a trailing "/".
     */
    public ScanEntry(File file, String fileName, long parentId, boolean hidden2) {
        super(parentId, file.getPath() + "/", fileName, file.lastModified());
        this.file = file;
        this.hidden2 = hidden2;
        this.category = null;
        this.mimeType = null;
    }

    public final File getFile() {
        return this.file;
    }

    public boolean isHidden2() {
        return hidden2;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }


    /**
     * Flags only move from false to true, with one exception: logPath can become false when a
     * category is set and the path is excluded.
     */
    public static void classify(String dirPath, String fileName, String[] nomediaList, ScanEntry scanEntry) {
        boolean hidden;
        boolean logPath;
        boolean noMedia;
        boolean likeTrash;
        boolean androData;
        boolean cached;
        String category;
        String type;
        IndexManager instance = IndexManager.getInstance();

        noMedia = scanEntry.isNoMedia();
        logPath = scanEntry.isLogPath();
        hidden = scanEntry.isHidden();
        androData = scanEntry.isAndroData();
        likeTrash = scanEntry.isLikeTrash();
        cached = scanEntry.isCached();

        // A name starting with "." makes the entry hidden. Only an entry that was already hidden
        // when classify began can set the recycle flag.
        if (!hidden) {
            if (fileName.startsWith(".")) {
                hidden = true;
            }
        } else if (!recycleFound && dirPath.endsWith("/.estrongs/recycle/")) {
            recycleFound = true;
            likeTrash = true;
        }
        if (!likeTrash) {
            String fileNameLowercase = fileName.toLowerCase();
            // A name of length 11 is compared only to .thumbnails; for example, .Thumbnails
            // lowercases to a match and is marked as trash. A name of any other length is checked
            // by the last segment of dirPath against the ExcludedNames keys.
            if (fileNameLowercase.length() != ".thumbnails".length()) {
                Set<String> excludedEntries = ExcludedNames.getEntries().keySet();

                String lastSegment = FileSizeFormatter.getLastSegment(dirPath);
                if (!TextUtils.isEmpty(lastSegment) && excludedEntries.contains(lastSegment)) {
                    likeTrash = true;
                }
            } else if (fileNameLowercase.equals(".thumbnails")) {
                likeTrash = true;
            }
        }

        // The flag is added only for entries that are not hidden, including hidden through the
        // dot-name rule above, whose path ends in /Android/data/.
        if (!hidden && !androData) {
            if (dirPath.endsWith("/Android/data/")) {
                androData = true;
            }
        }

        type = scanEntry.getMimeType();
        category = scanEntry.getCategory();
        // A preset MIME type is kept and only a missing one is looked up. The category lookup runs
        // only when no type was found, and then it replaces any preset category.
        if (type == null) {
            type = instance.lookupMimeType(dirPath);
        }
        if (type == null) {
            category = instance.lookupCategory(dirPath);
        }
        // When logPath is off, a MIME type turns it on; otherwise a category turns it on unless
        // the path is excluded. When both are null, logPath keeps its current value.
        if (!logPath) {
            if (type != null) {
                logPath = true;
            } else if (category != null) {
                logPath = !instance.isExcludedPath(dirPath);
            }
        } else if (category != null) {
            logPath = !instance.isExcludedPath(dirPath);
        }
        if (!noMedia) {
            noMedia = LocalPathUtils.containsNoMedia(nomediaList);
        }
        // Marking an entry as cached stores its row id as the cache uid; before the insert that is
        // -1, and DirectoryIndexer.insert then uses the new row id.
        if (!cached && fileName.toLowerCase().contains("cache")) {
            cached = true;
            scanEntry.setCacheUid(scanEntry.getRowId());
        }

        scanEntry.setNoMedia(noMedia);
        scanEntry.setLogPath(logPath);
        scanEntry.setHidden(hidden);
        scanEntry.setAndroData(androData);
        scanEntry.setLikeTrash(likeTrash);
        scanEntry.setCached(cached);

        scanEntry.setCategory(category);
        scanEntry.setMimeType(type);

        // Group type follows the lookup priority: MIME type, then category, then a TypeLookup
        // match on dirPath, which also forces logPath on. hidden2 entries skip that last check and
        // keep their existing group type.
        if (type != null) {
            scanEntry.setGroupType(2);
        } else if (category != null) {
            scanEntry.setGroupType(1);
        } else if (!scanEntry.isHidden2()) {
            String lookupType = TypeLookup.lookupType(dirPath);
            if (lookupType != null) {
                scanEntry.setLogPath(true);
                scanEntry.setGroupType(1);
            }
        }
    }

}
