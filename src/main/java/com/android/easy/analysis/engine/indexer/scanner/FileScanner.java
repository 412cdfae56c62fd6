package com.android.easy.analysis.engine.indexer.scanner;

import android.provider.MediaStore;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.entity.DirEntity;
import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.BaseIndexer;
import com.android.easy.analysis.engine.indexer.ExcludedPathFilter;
import com.android.easy.analysis.engine.indexer.IndexerFactory;
import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer;
import com.android.easy.analysis.engine.indexer.database.FileDbHelper;
import com.android.easy.analysis.engine.indexer.info.ScanItemInfo;
import com.android.easy.analysis.engine.indexer.info.ScanRequest;
import com.android.easy.analysis.engine.indexer.tree.FileIndexInitializer;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

/**
 * Full scan of the storage roots into file.db: every directory goes to the directory table and
 * every file to the table of its type. Rows of directories and files that are gone are deleted.
 * Only this scan loads the whole directory table and cleans stale directories.
 */
public class FileScanner {
    private static final String TAG = "FileScanner";

    private final ScanListener listener;
    private final ExcludedPathFilter filter = new ExcludedPathFilter();
    /** Interns the extensions, which repeat across thousands of files. */
    private final StringMapThreadLocal extensions = new StringMapThreadLocal(this);
    private int rowCount;

    public FileScanner(ScanListener listener) {
        this.listener = listener;
    }

    /**
     * Scans the roots (paths ending in "/") and returns once everything is written.
     */
    public void scan(String[] roots) {
        FileDbHelper.getInstance().recordScanStatus(true);
        listener.onScanStart(mediaStoreVersion());
        rowCount = 0;

        CachedDirectoryIndexer dirs = new CachedDirectoryIndexer();
        dirs.load();
        BaseIndexer files = IndexerFactory.getInstance().createDefaultIndexer();
        files.setInitializer(new FileIndexInitializer(dirs));

        for (String root : roots) {
            if (root == null || filter.isExcluded(root)) {
                continue;
            }
            scanTree(root, dirs, files);
        }

        CountDownLatch written = new CountDownLatch(2);
        ScanRequest flush = new ScanRequest();
        flush.setCallback(new WrittenListener(written));
        files.submitRequest(flush);
        dirs.scheduleCleanup(new WrittenListener(written));
        try {
            written.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        FileDbHelper.getInstance().recordScanStatus(false);
        Logger.d(TAG, "scanned rows: " + rowCount);
        listener.onScanFinish(rowCount);
    }

    /** The media store's version as a number, 0 when the provider cannot tell. */
    private static int mediaStoreVersion() {
        try {
            return MediaStore.getVersion(AnalysisApplication.getInstance()).hashCode();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private void scanTree(String root, CachedDirectoryIndexer dirs, BaseIndexer files) {
        if (!root.endsWith("/")) {
            root += "/";
        }
        Stack<RecordEntity> stack = new Stack<>();
        File rootFile = new File(root);
        if (!rootFile.isDirectory()) {
            return;
        }
        stack.push(indexDirectory(rootFile, root, null, dirs));

        while (!stack.isEmpty()) {
            RecordEntity dir = stack.pop();
            String path = dir.getPath();
            String[] names = new File(path).list();
            if (names == null) {
                continue;
            }

            // Recorded subdirectories that are not found again are deleted with their files.
            Map<String, RecordEntity> recorded = new HashMap<>();
            List<RecordEntity> children = dirs.removeRecords(path);
            if (children != null) {
                for (RecordEntity child : children) {
                    recorded.put(child.getPath(), child);
                }
            }

            List<FileEntity> entities = new ArrayList<>();
            for (String name : names) {
                if (filter.isNoMedia(name)) {
                    continue;
                }
                File file = new File(path + name);
                if (file.isDirectory()) {
                    String sub = path + name + "/";
                    if (filter.isExcluded(sub)) {
                        continue;
                    }
                    recorded.remove(sub);
                    stack.push(indexDirectory(file, sub, dir, dirs));
                } else {
                    FileEntity entity = FileEntity.create(file, path + name, name,
                            intern(PathUtils2.getExtension(name)));
                    entity.setParentId(dir.getRowId());
                    entities.add(entity);
                    rowCount++;
                }
            }
            for (String gone : recorded.keySet()) {
                dirs.addPendingPath(gone);
            }
            files.submitItemInfo(new ScanItemInfo(1, 8, -1L, path, entities));
        }
    }

    /**
     * Returns the directory's row: the recorded one (its time updated when it changed), or a new
     * ScanEntry that takes over the parent's flags and is classified by its own name and files.
     */
    private RecordEntity indexDirectory(File file, String path, RecordEntity parent,
                                        CachedDirectoryIndexer dirs) {
        rowCount++;
        DirEntity recorded = dirs.getDirectory(path);
        if (recorded != null) {
            if (recorded.getLastModified() != file.lastModified()) {
                recorded.setLastModified(file.lastModified());
                dirs.addModified(recorded);
            }
            return recorded;
        }

        ScanEntry entry = new ScanEntry(file, file.getName(), parent == null ? 0 : parent.getRowId());
        if (parent != null) {
            entry.setNoMedia(parent.isNoMedia());
            entry.setHidden(parent.isHidden());
            entry.setAndroData(parent.isAndroData());
            entry.setLikeTrash(parent.isLikeTrash());
            if (parent.isCached()) {
                entry.setCached(true);
                entry.setCacheUid(parent.getCacheUid());
            }
        }
        String[] names = file.list();
        ScanEntry.classify(path, file.getName(), names == null ? new String[0] : names, entry);
        dirs.insert(entry);
        return entry;
    }

    private String intern(String extension) {
        if (extension == null) {
            return null;
        }
        Map<String, String> map = extensions.get();
        String known = map.get(extension);
        if (known == null) {
            map.put(extension, extension);
            known = extension;
        }
        return known;
    }

    /** Counts down once a flush has written everything it was given. */
    private static class WrittenListener implements IndexerListener {
        private final CountDownLatch latch;

        WrittenListener(CountDownLatch latch) {
            this.latch = latch;
        }

        @Override
        public void onScanFinished() {
            latch.countDown();
        }

        @Override
        public void onPathsAdded(List<String> paths) {
        }

        @Override
        public void onPathsRemoved(List<String> paths) {
        }
    }
}
