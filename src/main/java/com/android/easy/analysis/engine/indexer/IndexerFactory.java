/*
 * Single shared factory that builds BaseIndexer variants whose work is defined by the array each
 * one returns from createTasks. Both factory methods create indexers with async set to false.
 * DefaultIndexer lists the first through eighth stage tasks. NodeIndexer lists the same eight and
 * then appends a NodeStageTask bound to a CachedDirectoryIndexer.
 */
package com.android.easy.analysis.engine.indexer;

import com.android.easy.analysis.engine.indexer.database.CachedDirectoryIndexer;
import com.android.easy.analysis.engine.indexer.task.EighthStageTask;
import com.android.easy.analysis.engine.indexer.task.FifthStageTask;
import com.android.easy.analysis.engine.indexer.task.FirstStageTask;
import com.android.easy.analysis.engine.indexer.task.FourthStageTask;
import com.android.easy.analysis.engine.indexer.task.IndexTask;
import com.android.easy.analysis.engine.indexer.task.NodeStageTask;
import com.android.easy.analysis.engine.indexer.task.SecondStageTask;
import com.android.easy.analysis.engine.indexer.task.SeventhStageTask;
import com.android.easy.analysis.engine.indexer.task.SixthStageTask;
import com.android.easy.analysis.engine.indexer.task.ThirdStageTask;

/**
 * 索引器工厂
 *
 */
public class IndexerFactory {

    /**
     * Created eagerly when the class loads, and the private constructor keeps it the only
     * instance.
     */
    private static IndexerFactory INSTANCE = new IndexerFactory();

    public static IndexerFactory getInstance() {
        return INSTANCE;
    }

    private IndexerFactory() {
    }

    public BaseIndexer createDefaultIndexer() {
        // Always passes false for async, and callers who need another mode must construct
        // DefaultIndexer directly.
        return new DefaultIndexer(false);
    }

    public BaseIndexer createIndexer(CachedDirectoryIndexer node) {
        // The node is only stored here and is handed to NodeStageTask when createTasks runs.
        return new NodeIndexer(false, node);
    }

    /**
     * Default indexer. Works as usual
     *
     */
    public static class DefaultIndexer extends BaseIndexer {

        public DefaultIndexer(boolean async) {
            super(async);
        }

        @Override
        protected IndexTask[] createTasks() {
            // A new array and new task objects are made on every call, so no task instance is
            // shared between indexers or calls.
            return new IndexTask[] {
                    new FirstStageTask(), new SecondStageTask(),
                    new ThirdStageTask(), new FourthStageTask(), new FifthStageTask(),
                    new SixthStageTask(),
                    new SeventhStageTask(), new EighthStageTask()
            };
        }

    }

    /**
     * Indexer that additionally runs a task bound to the given
     * CachedDirectoryIndexer
     *
     */
    public static class NodeIndexer extends BaseIndexer {
        /**
         * Held so createTasks can bind the extra stage to it.
         */
        private final CachedDirectoryIndexer node;

        public NodeIndexer(boolean async, CachedDirectoryIndexer node) {
            super(async);
            this.node = node;
        }

        @Override
        protected IndexTask[] createTasks() {
            // The node stage is listed last, after the same eight stages DefaultIndexer uses.
            return new IndexTask[] {
                    new FirstStageTask(),
                    new SecondStageTask(),
                    new ThirdStageTask(),
                    new FourthStageTask(),
                    new FifthStageTask(),
                    new SixthStageTask(),
                    new SeventhStageTask(),
                    new EighthStageTask(),
                    new NodeStageTask(node)
            };
        }
    }
}
