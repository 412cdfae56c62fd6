/*
 * Local file operations that try java.io first and, for paths on an external volume, fall back to
 * DocumentTreeAccess on Lollipop and later or to LocalStorage on older versions. Deletion walks
 * directories depth-first and records changed media paths in lists supplied by the caller. Renames
 * remove the old name from MediaStore and add the new one. OpenDocTreeException from
 * DocumentTreeAccess propagates out of deleteFiles and renameFile.
 */
package com.android.easy.analysis.filesystem.local;

import android.os.Build;

import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.FileSystemException;
import com.android.easy.analysis.filesystem.media.MediaStoreFallback;
import com.android.easy.analysis.filesystem.media.MediaStoreSync;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.util.AndroidVersion;
import com.android.easy.analysis.util.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Random;

public class LocalFileOps {

    /**
     * Source of the suffix for the temporary bridge name in renameFile.
     */
    private static final Random random = new Random();

    /**
     * Deletes file or recursively deletes directory.
     *
     * @throws OpenDocTreeException
     */
    public static boolean deleteFiles(String path, List<String> changedFiles, List<String> changedPhotos) throws OpenDocTreeException {
        PathUtils2.checkPath(path);
        if (path.startsWith("file:///")) {
            return deleteRecursively(new File(URI.create(path)), changedFiles, changedPhotos);
        }
        return deleteRecursively(new File(path), changedFiles, changedPhotos);
    }

    /**
     * Recursive deletion.
     *
     * @param file          file system entry to delete
     * @throws OpenDocTreeException
     */
    private static boolean deleteRecursively(File file, List<String> changedFiles, List<String> changedPhotos) throws OpenDocTreeException {
        boolean deleted = false;
        if (!Thread.currentThread().isInterrupted()) {
            String deletedPath = file.getAbsolutePath();
            boolean isDirectory = file.isDirectory();
            if (isDirectory) {
                File[] children = file.listFiles();
                // listFiles gives null on an I/O or permission error; only the directory itself is
                // attempted then.
                if (children != null) {
                    for (File child : children) {
                        if (!deleteRecursively(child, changedFiles, changedPhotos)) {
                            return false;
                        }
                    }
                }

                if (file.exists()) {
                    deleted = file.delete();
                } else {
                    deleted = true;
                }

                // Deleted media directories go to changedFiles. A failed deletion on an external
                // volume is retried through SAF or LocalStorage, and only a SAF success is
                // recorded.
                if (deleted) {
                    if (CommonUtils.isHoneycombOrLater() &&
                            PathUtils2.isMediaFile(deletedPath)) {
                        changedFiles.add(deletedPath);
                    }
                } else if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                    if (PathUtils2.isOnExternalVolume(deletedPath)) {
                        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                            deleted = DocumentTreeAccess.deleteDocument(deletedPath, isDirectory);
                            if (deleted) {
                                changedFiles.add(deletedPath);
                            }
                        } else {
                            deleted = LocalStorage.delete(deletedPath, isDirectory);
                        }
                    }
                }

                return deleted;
            } else {
                if (file.exists()) {
                    deleted = file.delete();
                } else {
                    deleted = true;
                }
                // Deleted media files go to changedPhotos, unlike directories.
                if (deleted && PathUtils2.isMediaFile(deletedPath)) {
                    if (CommonUtils.isHoneycombOrLater()) {
                        changedPhotos.add(deletedPath);
                    }
                }

                if (!deleted && AndroidVersion.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                    if (PathUtils2.isOnExternalVolume(deletedPath)) {
                        if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                            deleted = DocumentTreeAccess.deleteDocument(deletedPath, isDirectory);
                            if (deleted) {
                                changedPhotos.add(deletedPath);
                            }
                        } else {
                            deleted = LocalStorage.delete(deletedPath, isDirectory);
                        }

                        // Only fallback deletions remove the MediaStore entry here; direct
                        // deletions just record the path in the lists.
                        if (deleted) {
                            removeFromMediaStore(deletedPath);
                        }
                    }
                }
                return deleted;
            }
        }
        return deleted;
    }

    /**
     * Enforces the rename operation only when any filesystem entry with nameB doesn't exist
     * or if it has a different case than nameA. If the destination entry exists
     * and @nameB equals @nameA case-insensitively, then a temporary bridge name
     * will be used and subsequently renamed again to the final destination entry.
     *
     * @param nameA old name
     * @param nameB new name
     * @throws OpenDocTreeException
     */
    public static boolean renameFile(String nameA, String nameB) throws OpenDocTreeException {
        boolean result = false;
        File a = new File(nameA);
        if (a.exists()) {
            File b = new File(nameB);
            if (b.exists()) {
                // Refuses when the destination exists and is either the same name or a different
                // name even ignoring case. Only a case-only change such as a.txt to A.txt, where
                // both names resolve to the same existing entry, continues.
                if (nameB.equals(nameA) || !nameB.equalsIgnoreCase(nameA)) {
                    return false;
                }
                // execute double move
                b = new File(nameB + random.nextInt());
                if (a.renameTo(b)) {
                    File c = new File(nameB);
                    if (b.renameTo(c)) {
                        result = true;
                    }
                }
            } else {
                result = a.renameTo(b);
            }

            // The SAF fallback applies only to external-volume paths on Lollipop and later.
            if (!result && AndroidVersion.getSdkInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (PathUtils2.isOnExternalVolume(nameA)) {
                    if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                        result = DocumentTreeAccess.renameDocument(nameA, nameB);
                    }
                }
            }

            if (result) {
                // MediaStore is updated only after a successful rename.
                notifyRenamed(nameA, nameB);
            }
        }
        return result;
    }

    public static OutputStream openOutputStream(String path)
            throws FileSystemException, FileNotFoundException, java.net.URISyntaxException {
        // Always opens in truncating mode, because DocumentTreeAccess.openOutputStream gets append
        // false.
        return openOutputStreamChecked(path, false);
    }

    public static OutputStream openOutputStreamChecked(String path, boolean discoverVolume)
            throws FileSystemException, FileNotFoundException, URISyntaxException {
        return openOutputStreamInternal(path, discoverVolume, true);
    }

    public static OutputStream openOutputStreamInternal(String path, boolean discoverVolume, boolean closeable)
            throws FileSystemException, FileNotFoundException, URISyntaxException {
        OutputStream fos;
        try {
            if (path.startsWith("file://")) {
                File f = new File(new URI(path));
                fos = new FileOutputStream(f);
            } else {
                fos = new FileOutputStream(path);
            }
        } catch (Exception e) {
            if (closeable && AndroidVersion.getSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {
                if (PathUtils2.isOnExternalVolume(path)) {
                    if (AndroidVersion.getSdkInt() >= Build.VERSION_CODES.LOLLIPOP) {
                        fos = DocumentTreeAccess.openOutputStream(path, false);
                        // A Permission denied FileNotFoundException is rethrown as-is when SAF
                        // gives no stream; other SAF misses return null.
                        if (fos == null && e instanceof FileNotFoundException && e.getMessage().contains("Permission denied")) {
                            throw e;
                        }
                    } else {
                        fos = LocalStorage.openOutputStream(path, false);
                    }
                } else {
                    throw new FileSystemException(e.getMessage());
                }
            } else {
                throw new FileSystemException(e.getMessage());
            }
        }

        return fos;
    }

    private static void notifyRenamed(String nameA, String nameB) {
        removeFromMediaStore(nameA);
        addToMediaStore(nameB);
    }

    /**
     * Removes only paths that PathUtils2 reports as being in MediaStore.
     */
    public static void removeFromMediaStore(String path) {
        if (PathUtils2.isInMediaStore(path)) {
            if (CommonUtils.isHoneycombOrLater()) {
                MediaStoreSync.removeFile(path);
            }
        }
    }

    public static void addToMediaStore(String path) {
        // If MediaStoreSync.addFile throws, MediaStoreFallback.refresh is called instead.
        if (PathUtils2.isMediaFile(path)) {
            try {
                if (CommonUtils.isHoneycombOrLater()) {
                    MediaStoreSync.addFile(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MediaStoreFallback.refresh();
            }
        }
    }
}
