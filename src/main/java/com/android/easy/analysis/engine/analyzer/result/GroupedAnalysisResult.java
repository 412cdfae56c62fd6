/*
 * Analysis result that also holds entries keyed by group name. It passes its counts to the
 * count-only parent constructor, so the inherited collection stays empty and the entries are
 * reached only through getGroups.
 */
package com.android.easy.analysis.engine.analyzer.result;

import com.android.easy.analysis.filesystem.FileEntry;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GroupedAnalysisResult extends AnalysisResult {
    public static final GroupedAnalysisResult EMPTY_GROUPED = new GroupedAnalysisResult();
    private final Map<String, List<FileEntry>> groups;

    protected GroupedAnalysisResult() {
        this.groups = Collections.emptyMap();
    }

    public GroupedAnalysisResult(Map<String, List<FileEntry>> groups, int folderAmount, int fileAmount, long totalSize) {
        super(folderAmount, fileAmount, totalSize);
        this.groups = groups;
    }

    public Map<String, List<FileEntry>> getGroups() {
        return groups;
    }

    public int getFileCount() {
        return getFileAmount();
    }

    /**
     * The group count is the value stored in the parent's folder slot.
     */
    public int getGroupCount() {
        return getFolderAmount();
    }
}
