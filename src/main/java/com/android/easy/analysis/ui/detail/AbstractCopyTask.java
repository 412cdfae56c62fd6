/*
 * Copies each source entry into targetDir on the background thread: copyWithRetry calls copyFile,
 * which picks the target name and settles any name clash, then copyContent streams the bytes. A
 * clash is settled by the skip, rename and overwrite flags that the synchronized setters change
 * from another thread. With none set, copyFile posts a CopyRetryRunnable to the main thread and
 * throws "Copy Same", and copyWithRetry pauses the task and retries after resume. The targetPath
 * field carries each chosen target from copyFile back to runInBackground, whose finally block
 * passes the collected targets to updateIndex. scheduleFinish posts CopyFinishRunnable so that
 * onFinished runs on the main thread.
 */
package com.android.easy.analysis.ui.detail;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.filesystem.AppFileEntry;
import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.task.DefaultTaskCallback;
import com.android.easy.analysis.task.OpenDocTreeException;
import com.android.easy.analysis.task.PausableTask;
import com.android.easy.analysis.util.CommonUtils;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCopyTask extends DefaultTaskCallback<List<FileEntry>> {
    private final List<FileEntry> sourceFiles;
    private final String targetDir;
    private final PackageManager packageManager;
    /**
     * Shared by all three flags and set by whichever setter ran last. When false, copyFile clears
     * the flag it used after one clash, so the choice covers a single file.
     */
    private boolean applyToAll;
    private boolean overwriteAll;
    private boolean renameAll;
    private boolean skipAll;
    private int copiedCount;
    private long totalSize;
    /**
     * Never reset, so at most one CopyFinishRunnable is posted per instance.
     */
    private boolean finishScheduled;
    /** The target of the last copyFile call. */
    private String targetPath;

    public AbstractCopyTask(List<FileEntry> sourceFiles, String targetDir) {
        this.sourceFiles = sourceFiles;
        this.targetDir = targetDir;
        // Used only to load the app label that names APK targets.
        this.packageManager = AnalysisApplication.getInstance().getPackageManager();
        this.finishScheduled = false;
    }

    /**
     * Called on the main thread by CopyRetryRunnable with the clashing source and its existing
     * target, while the copy thread sits paused in copyWithRetry.
     */
    public abstract void performCopy(FileEntry sourceFile, FileEntry targetFile);

    @Override
    public void onStart(PausableTask task) {
        super.onStart(task);
    }

    @Override
    public List<FileEntry> runInBackground(PausableTask task) {
        List<FileEntry> operationCopyData = new ArrayList<>();
        List<FileEntry> skippedFiles = new ArrayList<>(sourceFiles.size());
        // Kept parallel to operationCopyData: each copied source adds its final target path,
        // including a renamed one.
        List<String> targetFiles = new ArrayList<>(sourceFiles.size());
        copiedCount = 0;
        totalSize = 0;
        MediaFileIndexer.getInstance().notifyScanFinished();
        try {
            for (FileEntry sourceFile : sourceFiles) {
                // A cancel stops the loop, yet the finally block still indexes the targets copied
                // so far.
                if (task.isCancelled()) break;
                if (copyWithRetry(task, sourceFile)) {
                    copiedCount++;
                    totalSize += sourceFile.getSize();
                    operationCopyData.add(sourceFile);
                    // Read right after copyFile returned true, so it is the target that call just
                    // wrote.
                    targetFiles.add(targetPath);
                } else {
                    skippedFiles.add(sourceFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            updateIndex(targetFiles);
        }
        return operationCopyData;
    }

    /**
     * Passes the target paths of the copied files that pass isIndexablePath to notifyScanPaths.
     * Empty or null input skips that call but still reports the state change.
     */
    private void updateIndex(List<String> copyFiles) {
        if (copyFiles != null && !copyFiles.isEmpty()) {
            try {
                List<String> targetFiles = new ArrayList<>(copyFiles.size());
                for (String filePath : copyFiles) {
                    if (filePath == null) continue;
                    if (PathUtils2.isIndexablePath(filePath)) targetFiles.add(filePath);
                }
                if (targetFiles.size() > 0) {
                    MediaFileIndexer.getInstance().notifyScanPaths(targetFiles);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                MediaFileIndexer.getInstance().notifyStateChanged(true);
            }
        } else {
            MediaFileIndexer.getInstance().notifyStateChanged(true);
        }
    }

    /**
     * Returns false if the source does not exist or any step throws, except a "Permission denied"
     * failure, which is rethrown for copyWithRetry to ask for access. The target folder is created
     * when missing. FileOutputStream truncates an existing target, and overwrite depends on that.
     */
    private boolean copyContent(String sourcePath, File targetFile) throws Exception {
        boolean success = false;
        File sourceFile = new File(sourcePath);
        if (sourceFile.exists()) {
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                File targetParent = targetFile.getParentFile();
                if (targetParent != null && !targetParent.exists()) {
                    targetParent.mkdirs();
                }
                // Copying a file onto itself would empty it, because opening the FileOutputStream
                // truncates the target before anything is read. The same canonical path is
                // therefore treated as already copied.
                if (sourceFile.getCanonicalFile().equals(targetFile.getCanonicalFile())) {
                    return true;
                }
                inputStream = new FileInputStream(sourceFile);
                outputStream = new FileOutputStream(targetFile);
                StreamUtils.copyStream(inputStream, outputStream);
                success = true;
            } catch (Exception e) {
                e.printStackTrace();
                // The null check matters because some exceptions carry no message.
                if (e.getMessage() != null && e.getMessage().contains("Permission denied")) {
                    throw e;
                }
            } finally {
                StreamUtils.closeQuietly(inputStream);
                StreamUtils.closeQuietly(outputStream);
            }
        }
        return success;
    }

    /**
     * Returns false for a null entry or an empty path, and otherwise the result of copyContent. An
     * AppFileEntry target is named label + "_" + title + ".apk", and anything else keeps its file
     * name. targetDir is joined without a separator, so it must end with one; for example
     * "/sdcard/Backup/" with "/data/a.txt" gives "/sdcard/Backup/a.txt".
     */
    public boolean copyFile(FileEntry sourceFile) throws Exception {
        if (sourceFile == null) {
            return false;
        }
        String sourcePath = sourceFile.getPath();
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }
        String sourceFileName = PathUtils2.getFileName(sourcePath);
        String targetPath;
        if (sourceFile instanceof AppFileEntry) {
            AppFileEntry appFile = (AppFileEntry) sourceFile;
            String version = appFile.getTitle();
            String name = appFile.getAppInfo().loadLabel(packageManager).toString();
            targetPath = this.targetDir + name + "_" + version + ".apk";
        } else {
            targetPath = this.targetDir + sourceFileName;
        }
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            // Flags are read and cleared under the same lock as the setters. Skip wins over
            // rename, rename wins over overwrite, and with none set the user is asked.
            synchronized (this) {
                if (skipAll) {
                    if (!applyToAll) {
                        skipAll = false;
                    }
                    Logger.d("CopyFile", "跳过:" + targetPath);
                    return false;
                } else if (renameAll) {
                    if (!applyToAll) {
                        renameAll = false;
                    }
                    String suffix = PathUtils2.getSuffix(targetPath);
                    String baseName = PathUtils2.getNameWithoutSuffix(PathUtils2.getFileName(targetPath));
                    // The new name is the base name, an underscore, the current time in
                    // milliseconds and then getSuffix's result, placed directly in targetDir.
                    String newName = this.targetDir + baseName + "_" + System.currentTimeMillis() + suffix;
                    targetFile = new File(newName);
                    Logger.d("CopyFile", "重命名为:" + newName);
                    // Reached on rename, overwrite or a fresh target, never on skip or when
                    // asking, so onFinished is posted only once a file is about to be copied.
                    scheduleFinish();
                } else {
                    if (!overwriteAll) {
                        // Ask the user how to handle the existing target, then wait for the decision
                        CommonUtils.postOnMainThread(new CopyRetryRunnable(this, sourceFile, targetFile));
                        Logger.d("CopyFile", "new Copy Same Exception:" + targetPath);
                        // copyWithRetry matches this message to pause. After resume, the retry
                        // re-enters copyFile and rereads the flags, asking again if none was set.
                        throw new Exception("Copy Same");
                    } else {
                        if (!applyToAll) {
                            overwriteAll = false;
                        }
                        Logger.d("CopyFile", "覆盖:" + targetPath);
                        scheduleFinish();
                    }
                }
            }
        } else {
            scheduleFinish();
        }
        // Set before the copy even when copyContent later fails; runInBackground reads it only
        // after success.
        this.targetPath = targetFile.getPath();
        return copyContent(sourceFile.getPath(), targetFile);
    }

    /**
     * Permission failures send message 0 to handler before pausing, while a "Copy Same" clash only
     * pauses because its prompt is already posted. Both cases retry recursively unless the task is
     * cancelled. Other exceptions and Errors give false.
     */
    private boolean copyWithRetry(PausableTask task, FileEntry sourceFile) {
        boolean copyResult = false;
        try {
            copyResult = copyFile(sourceFile);
        } catch (Exception e) {
            Logger.d("CopyFile", "receive Exception:" + e.toString());
            e.printStackTrace();
            if (e.getMessage().contains("Permission denied") || e instanceof OpenDocTreeException) {
                handler.sendEmptyMessage(0);
                task.pauseTask();
                if (!task.isCancelled()) {
                    copyResult = copyWithRetry(task, sourceFile);
                }
            } else if (e.getMessage().contains("Copy Same")) {
                Logger.d("CopyFile", "receive new Copy Same Exception:" + sourceFile.getPath());
                task.pauseTask();
                Logger.d("CopyFile", "继续进行copy1:" + sourceFile.getPath());
                if (!task.isCancelled()) {
                    Logger.d("CopyFile", "继续进行copy2:" + sourceFile.getPath());
                    copyResult = copyWithRetry(task, sourceFile);
                }
            }
        } catch (Error err) {
            err.printStackTrace();
        }
        return copyResult;
    }

    @Override
    public void onFinish(PausableTask task, List<FileEntry> result) {
        super.onFinish(task, result);
    }

    /**
     * None of the three setters clears the other two flags, and skip is checked first, so a skip
     * flag left set keeps winning.
     */
    public synchronized void setOverwriteAll(boolean overwrite, boolean globally) {
        this.applyToAll = globally;
        this.overwriteAll = overwrite;
    }

    public synchronized void setRenameAll(boolean rename, boolean globally) {
        this.applyToAll = globally;
        this.renameAll = rename;
    }

    public synchronized void setSkipAll(boolean skip, boolean globally) {
        this.applyToAll = globally;
        this.skipAll = skip;
    }

    public int getCopiedCount() {
        return copiedCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    private void scheduleFinish() {
        if (!finishScheduled) {
            finishScheduled = true;
            CommonUtils.postOnMainThread(new CopyFinishRunnable(this));
        }
    }

    /**
     * Run on the main thread through CopyFinishRunnable, which is posted when the first file
     * reaches the copy step.
     */
    public abstract void onFinished();
}
