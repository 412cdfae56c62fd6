/*
 * Keeps one table of the local file index: queryChildren pages child rows out of the database, and
 * addModified, addTrashed and flush queue tasks that batch the writes. Each add task appends one
 * entry and writes the list once it holds 100; FlushTask writes whatever is left, reports trashed
 * paths and completion to the listener, and closes the database. The pending lists are touched
 * only inside these queued tasks, with no lock of their own.
 */
package com.android.easy.analysis.engine.indexer.database;

import com.android.easy.analysis.engine.entity.FileEntity;
import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.StringBuilderPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地文件索引数据库，提供以下功能
 * 1.队列化写入索引数据库
 * 2.可延时批量执行写入与刷入操作
 */
public class DirectoryIndex extends BaseIndexer {
    /**队列化写入文件*/
    private static final int WRITING_BATCH_SIZE = 100;
    /**
     * Page size for queryChildren, and the starting capacity of its result list.
     */
    private static final int READING_BATCH_SIZE = 200;

    private final String tableName;
    /**修改的文件列表*/
    private List<FileEntity> modifiedFiles;
    /**删除的文件列表*/
    private List<FileEntity> trashedFiles;

    public DirectoryIndex(String tableName) {
        this.tableName = tableName;
        modifiedFiles = new ArrayList<>(WRITING_BATCH_SIZE);
        trashedFiles = new ArrayList<>(WRITING_BATCH_SIZE);
    }

    @Override
    protected String getTableName() {
        return tableName;
    }

    @Override
    protected final void initialize() { }

    /**
     * 分页查询
     * @param directoryIndex - 文件夹索引
     */
    public final synchronized List<RecordEntity> queryChildren(long directoryIndex) {
        List<RecordEntity> entries = new ArrayList<>(READING_BATCH_SIZE);
        FileEntryCollector callbacks = new FileEntryCollector(this, entries);

        //只查询,id,lastModified,name,指定directoryIndex所有的子文件
        String[] PROJECTION = new String[]{"_id", "lastmodified", "name"};
        String WHERE = "pid=" + directoryIndex;

        int offset = 0;
        // Pages with LIMIT offset,200 until a page returns fewer than 200 rows. With 450 children
        // the pages return 200, 200 and 50, so three queries run; with exactly 400 a third page
        // returns 0 and ends the loop.
        while (true) {
            StringBuilder alimit = StringBuilderPool.obtain();
            alimit.append(offset).append(',').append(READING_BATCH_SIZE);

            int count = database.query(callbacks, tableName, PROJECTION, WHERE, null, null, alimit.toString());

            if (count < READING_BATCH_SIZE) {
                return entries;
            }

            offset += count;
        }
    }

    /**
     * 添加修改信息，加入队列
     */
    @Override
    public void addModified(RecordEntity e){
        // The cast requires a FileEntity; any other RecordEntity throws ClassCastException here,
        // on the caller's thread, before anything is queued.
        enqueue(new ModifiedAddTask((FileEntity)e));
    }

    /**
     * 添加删除信息，加入队列
     */
    @Override
    public void addTrashed(RecordEntity e){
        enqueue(new TrashAddTask((FileEntity)e));
    }

    /**刷入数据库*/
    public void flush(IndexerListener writer) {
        enqueue(new FlushTask(writer));
    }

    /**刷入数据库*/
    private class FlushTask implements Runnable {
        private final IndexerListener writer;

        public FlushTask(IndexerListener listener) {
            writer = listener;
        }

        @Override
        public void run() {
            // Trashed rows are deleted and reported first, then removals are dispatched, then the
            // modified batch is written, and only after that do the finish callbacks and close
            // run.
            database.acquire();
            //有待删的数据
            if (!trashedFiles.isEmpty()) {
                Logger.info(tag, "flush trash files from db:" + getTableName());
                database.deleteFiles(getTableName(), trashedFiles);
                // Only entries still pending at flush time reach onPathsRemoved; batches of 100
                // already written by TrashAddTask are not in this list. A null writer skips the
                // report but still deletes.
                if (writer != null) {
                    List<String> paths = new ArrayList<>(trashedFiles.size());
                    for (FileEntity file : trashedFiles) {
                        paths.add(file.getPath());
                    }
                    //监听待删除数据
                    writer.onPathsRemoved(paths);
                }
                //清空集合
                trashedFiles.clear();
            }

            dispatchRemoved(writer);

            //有待增的数据
            if (!modifiedFiles.isEmpty()) {
                Logger.info(tag, "flush modify files into db:" + getTableName());
                database.removeFiles(getTableName(), modifiedFiles);
                modifiedFiles.clear();
            }

            finishBatch();
            dispatchFinished(writer);
            if (writer != null) {
                writer.onScanFinished();
            }
            database.close();
        }

    }

    private class TrashAddTask implements Runnable {

        private FileEntity entry;

        public TrashAddTask(FileEntity file) {
            entry = file;
        }

        @Override
        public void run() {
            trashedFiles.add(entry);
            // Compared with ==, so the write happens at exactly 100; e.g. 250 trashed entries give
            // two writes of 100 here and leave 50 for FlushTask.
            if (trashedFiles.size() == WRITING_BATCH_SIZE) {
                database.deleteFiles(getTableName(), trashedFiles);
                trashedFiles.clear();
            }
        }

    }

    private class ModifiedAddTask implements Runnable {
        private FileEntity entry;

        public ModifiedAddTask(FileEntity file) {
            entry = file;
        }

        @Override
        public void run() {
            modifiedFiles.add(entry);
            // Same batching as TrashAddTask: the full list of 100 goes to database.removeFiles and
            // is then cleared.
            if (modifiedFiles.size() == WRITING_BATCH_SIZE) {
                database.removeFiles(getTableName(), modifiedFiles);
                modifiedFiles.clear();
            }
        }

    }
}
