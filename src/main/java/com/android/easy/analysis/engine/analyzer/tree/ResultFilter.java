/*
 * Lifecycle hooks for scan results, with empty or logging defaults; removeUnused reports success
 * unless overridden. FolderGroupFilter overrides all four.
 */
package com.android.easy.analysis.engine.analyzer.tree;

import com.android.easy.analysis.engine.entity.Entity;
import com.android.easy.analysis.util.Logger;

import java.util.List;

abstract class ResultFilter {
    public void onStart() {
    }

    public void onRootsChanged(List<String> roots) {
    }

    public void onFinish() {
        Logger.verbose(getClass().getSimpleName(), "finish!");
    }

    public boolean removeUnused(List<Entity> delObjects) {
        Logger.verbose(getClass().getSimpleName(), "remove unused!");
        return true;
    }
}
