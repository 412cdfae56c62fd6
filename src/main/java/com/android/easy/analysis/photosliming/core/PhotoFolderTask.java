/*
 * Collects photo albums in the background. It joins the root directories with the default scan
 * directories, asks the media indexer for albums under those paths, and turns each album into an
 * Album of Photo entries with a summed size, then sorts the list. runInBackground produces the
 * list, and onFinish passes it through onPostExecute to onFoldersLoaded, together with the DCIM
 * album when one is picked out on first use.
 */
package com.android.easy.analysis.photosliming.core;

import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.util.PathManager;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.photosliming.core.compress.CompressDefaults;
import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.task.DefaultTaskCallback;
import com.android.easy.analysis.task.PausableTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class PhotoFolderTask extends DefaultTaskCallback {

    private Album dcimFolder;
    private String[] directories;

    @Override
    public void onFinish(PausableTask task, Object result) {
        onPostExecute(task, (List) result);
    }

    @Override
    public Object runInBackground(PausableTask task) {
        return scanFolders(task);
    }

    public PhotoFolderTask(String... directories) {
        this.directories = directories;
    }

    public List<Album> scanFolders(PausableTask task) {
        MediaFileIndexer indexer = MediaFileIndexer.getInstance();
        List<Album> result;
        // With no roots given, falls back to the default path and keeps it in the field for later
        // runs.
        if (directories == null || directories.length == 0) {
            directories = new String[]{PathUtils.getDefaultPath()};
        }
        List<String> scanDirs = CompressDefaults.getScanDirs();
        List<String> paths = new ArrayList<>();
        // Joins every root with every scan directory, adding a slash only when the root lacks one;
        // e.g. roots "/a" and "/b/" with scan dir "DCIM" give "/a/DCIM" and "/b/DCIM".
        for (String one : directories) {
            for (String dir : scanDirs) {
                if (one.endsWith("/")) {
                    paths.add(one + dir);
                } else {
                    paths.add(one + "/" + dir);
                }
            }
        }
        result = new ArrayList<>();
        List<MediaFileIndexer.AlbumImage> albums = indexer.collectAlbums(paths);
        if (albums != null) {
            // Defaults to true, so the DCIM album is only picked out until the flag is written
            // false below.
            boolean isFirst = PathManager.getInstance().getBoolean("first_use_compress_photo", true);
            for (MediaFileIndexer.AlbumImage album : albums) {
                // Null albums and albums without images produce no entry.
                if (album != null && album.imageFiles != null && !album.imageFiles.isEmpty()) {
                    List<Photo> photos = new ArrayList();
                    FileEntry lastFile = null;
                    long total = 0;
                    for (FileEntry entry : album.imageFiles) {
                        if (entry != null) {
                            Photo photo = new Photo();
                            // The photo's timestamp is filled with the file size, and the album's
                            // timestamp below gets the summed size of all its photos.
                            photo.timestamp = entry.getSize();
                            photo.file = entry;
                            total += entry.getSize();
                            photos.add(photo);
                        }
                    }
                    Collections.sort(photos);
                    // After sorting by Photo's own ordering, the first photo's file represents the
                    // album; it stays null if every entry was null.
                    if (photos.size() > 0) {
                        lastFile = photos.get(0).file;
                    }
                    Album folder = new Album();
                    folder.photos = photos;
                    folder.file = lastFile;
                    folder.timestamp = total;
                    folder.name = album.album;
                    result.add(folder);
                    if (isFirst && "DCIM".equalsIgnoreCase(album.album)) {
                        dcimFolder = folder;
                    }
                }
            }
            // Written only when the indexer returned a list, so a null result leaves the first-use
            // flag unchanged.
            PathManager.getInstance().putBoolean("first_use_compress_photo", false);
            Collections.sort(result);
        }
        return result;
    }

    /**
     * Runs the base finish handling before delivering the albums; dcimFolder is null unless the
     * first-use check found an album named DCIM in any letter case.
     */
    public void onPostExecute(PausableTask task, List<Album> result) {
        super.onFinish(task, result);
        onFoldersLoaded(result, dcimFolder);
    }

    public abstract void onFoldersLoaded(List<Album> data, Album dcimFolder);

}
