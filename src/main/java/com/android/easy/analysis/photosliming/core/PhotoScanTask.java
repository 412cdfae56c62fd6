/*
 * Compresses the selected albums and photos in the background. scanItems expands each Album into
 * its photos and passes each photo to compressPhoto, which counts the bytes before and after and
 * records files that are missing or unreadable. compressEntry runs the compressor, evicts the
 * cached image and saves a CompressRecord; on a permission failure it pauses the task and retries.
 * onScanDone turns the compressed files and the missing-file record into the state code passed to
 * onFinished, and getTotalBytes and getFreedBytes expose the totals from the last pass.
 */
package com.android.easy.analysis.photosliming.core;

import com.android.easy.analysis.albumart.ImageLoaderHelper;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.photosliming.core.compress.Compressor;
import com.android.easy.analysis.photosliming.core.model.Album;
import com.android.easy.analysis.photosliming.core.model.Item;
import com.android.easy.analysis.photosliming.core.model.Photo;
import com.android.easy.analysis.photosliming.core.db.CompressRecord;
import com.android.easy.analysis.task.DefaultTaskCallback;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.task.PausableTask;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 压缩任务
 */

public abstract class PhotoScanTask extends DefaultTaskCallback {

    /**
     * Passed to the Compressor and stored as the level of each saved CompressRecord.
     */
    private int sourceType;
    private List<Item> folders;
    /**
     * Files found missing or unreadable during the pass; the list is created on first need and
     * holds no duplicates.
     */
    private List<FileEntry> pendingDeletes;

    /**
     * totalBytes sums sizes before compression and freedBytes sizes after compression, both for
     * photos that compressed.
     */
    private long totalBytes;
    private long freedBytes;

    /**
     * 处理结果
     *
     * @param state 0 有图片压缩成功，1 没有图片压缩成功，2 有文件不存在或无法访问
     * @param data  成功压缩的图片
     */
    public abstract void onFinished(int state, List<FileEntry> data);

    @Override
    public Object runInBackground(PausableTask task) {
        return scanItems(task);
    }

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
    }

    @Override
    public void onFinish(PausableTask task, Object result) {
        onScanDone(task, (List) result);
    }

    /**
     * 压缩文件
     *
     * @param folders 需要压缩的相册或图片
     */
    public PhotoScanTask(int sourceType, List<Item> folders) {
        this.sourceType = sourceType;
        this.folders = folders;
    }

    public List<FileEntry> scanItems(PausableTask task) {
        // Totals are reset at the start of each pass, so the getters report only the latest run.
        Compressor compressor = new Compressor(sourceType);
        List<FileEntry> compressed = new ArrayList<>();
        totalBytes = 0;
        freedBytes = 0;
        // Any item that is not an Album is treated as a single Photo.
        for (Item folder : folders) {
            if (folder instanceof Album) {
                for (Photo photo : ((Album) folder).photos) {
                    compressPhoto(task, compressor, photo, compressed);
                }
            } else {
                compressPhoto(task, compressor, (Photo) folder, compressed);
            }
        }
        return compressed;
    }

    private int compressPhoto(PausableTask task, Compressor compressor, Photo photo, List<FileEntry> compressed) {
        // Once the task is cancelled, each remaining photo returns 1 without touching its file, so
        // the loop runs out quickly.
        if (task.isCancelled()) {
            return 1;
        }
        FileEntry fileEntry = photo.file;
        File file = new File(fileEntry.getPath());
        // Read before compressing, and counted only for photos that compress.
        long before = file.length();
        // Status 0 adds to both byte totals, 2 records the file as missing, and 1 changes nothing.
        int callbackStatus = compressEntry(task, compressor, fileEntry, compressed);
        if (callbackStatus == 0) {
            totalBytes += before;
            // A new File reads the length after compression; e.g. 3,000,000 bytes before and
            // 1,000,000 after add 3,000,000 to totalBytes and 1,000,000 to freedBytes.
            file = new File(fileEntry.getPath());
            freedBytes += file.length();
        } else if (callbackStatus == 2) {
            if (pendingDeletes == null) {
                // The list is created once under the class lock, and each add is then guarded by
                // the list itself; the contains check keeps a file from being added twice.
                synchronized (PhotoScanTask.class) {
                    if (pendingDeletes == null) {
                        pendingDeletes = new ArrayList<>();
                    }
                }
            }
            synchronized (pendingDeletes) {
                if (!pendingDeletes.contains(fileEntry)) {
                    pendingDeletes.add(fileEntry);
                }
            }
        }
        return callbackStatus;
    }

    /**
     * 返回 0 压缩成功，1 未压缩，2 文件不存在或无法访问
     */
    private int compressEntry(PausableTask task, Compressor compressor, FileEntry entry, List<FileEntry> collected) {
        // Stays 1 when an exception of any other kind is caught, so that file counts as not
        // compressed.
        int callbackStatus = 1;
        try {
            // A missing file returns 2 before the compressor is called.
            if (!entry.exists3()) {
                return 2;
            }
            if (compressor.compress(entry)) {
                // Only entries that compressed enter the result list, and that list later decides
                // the state code.
                collected.add(entry);
                // Evicts the cached images of this file's uri so the new file is shown; a record
                // keeps the path and level.
                MemoryCacheUtils.removeFromCache(ImageDownloader.Scheme.FILE.wrap(entry.getPath()),
                        ImageLoaderHelper.getImageLoader().getMemoryCache());
                CompressRecord record = new CompressRecord();
                record.setPath(entry.getPath());
                record.setLevel(sourceType);
                record.save();
                callbackStatus = 0;
            } else {
                callbackStatus = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            // A permission-denied message or an OpenDocTreeException sends handler message 0 and
            // pauses the task. After pauseTask returns, the same entry is retried unless the task
            // was cancelled, and each further permission failure repeats this.
            if ((message != null && message.contains("Permission denied")) || e instanceof OpenDocTreeException) {
                // 等待用户授权后重试
                handler.sendEmptyMessage(0);
                task.pauseTask();
                if (!task.isCancelled()) {
                    callbackStatus = compressEntry(task, compressor, entry, collected);
                }
            } else if (e instanceof FileNotFoundException) {
                // A missing file reported through an exception gets status 2, the same as a failed
                // exists3 check.
                callbackStatus = 2;
            }
        } catch (Error error) {
            // Errors are printed and leave the status at 1, so the pass goes on with the next
            // photo.
            error.printStackTrace();
        }
        return callbackStatus;
    }

    public void onScanDone(PausableTask task, List<FileEntry> result) {
        super.onFinish(task, result);
        // State 0 whenever at least one file compressed, even if others were missing; e.g. no
        // compressed files and one missing file give 2, while no compressed files and none missing
        // give 1.
        int error = 0;
        if (result == null || result.isEmpty()) {
            error = 1;
            if (pendingDeletes != null && pendingDeletes.size() > 0) {
                error = 2;
            }
        }
        onFinished(error, result);
    }


    public long getTotalBytes() {
        return totalBytes;
    }

    public long getFreedBytes() {
        return freedBytes;
    }

}
