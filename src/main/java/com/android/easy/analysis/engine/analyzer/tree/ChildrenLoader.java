/*
 * Adapts CachedDirectory.loadChildren to Callable, so a FutureTask can read a directory's children
 * on a background thread and hand the list to waiting callers.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import com.android.easy.analysis.engine.entity.Entity;

import java.util.List;
import java.util.concurrent.Callable;

class ChildrenLoader implements Callable<List<Entity>> {
    final CachedDirectory directory;

    ChildrenLoader(CachedDirectory directory) {
        this.directory = directory;
    }

    @Override
    public List<Entity> call() {
        return loadChildren();
    }

    public List<Entity> loadChildren() {
        return directory.loadChildren();
    }
}
