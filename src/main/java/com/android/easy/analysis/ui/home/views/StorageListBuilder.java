/*
 * Builds up to two StorageItems from the device's storage paths. The primary path is moved to the
 * front. For each kept path, the builder preloads its card data, reads its total size and picks a
 * layout kind: big for the first path, small for the second. createItems clears the card cache
 * first, then binds one StorageItem per entry and records its path.
 */
package com.android.easy.analysis.ui.home.views;

import android.content.Context;

import com.android.easy.analysis.engine.util.FileSizeFormatter;
import com.android.easy.analysis.engine.util.PathUtil;
import com.android.easy.analysis.engine.util.PathUtils;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.ui.CardDataManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储列表构建器
 * 负责创建和管理存储项列表对象
 */
public class StorageListBuilder {

    private Context context;

    public StorageListBuilder(Context context) {
        this.context = context;
    }

    /**
     * 加载存储条目数据
     *
     * @return 存储条目列表
     */
    private List<StorageEntry> loadEntries() {
        // The paths are already ordered, with the primary path first.
        List<String> paths = loadPaths();
        List<StorageEntry> entries = new ArrayList<>();

        // 限制最多显示两个存储条目
        int limit = paths.size() > 2 ? 2 : paths.size();

        // With three paths, limit is 2 and only the first two are kept. With none, the result is
        // an empty list.
        for (int i = 0; i < limit; i++) {
            String path = paths.get(i);

            // 创建存储条目
            StorageEntry entry = new StorageEntry();
            entry.label = PathUtil.getDisplayName(path);
            entry.path = path;

            // Card data is preloaded here, before the size is read, for every path that is shown.
            CardDataManager.preload(path);

            // 获取文件系统信息
            long[] fsInfo = FileSizeFormatter.getStorageStats(path);
            // Total capacity is block count times block size. For example, 1000 blocks of 4096
            // bytes give 4,096,000 bytes.
            entry.size = fsInfo[0] * fsInfo[2]; // 总大小

            // 类型分类：第一个使用大布局，其他使用小布局
            if (i == 0) {
                // Because loadPaths puts the primary path first, the primary storage gets the big
                // layout whenever it is listed.
                entry.kind = StorageEntry.KIND_INTERNAL;
            } else {
                entry.kind = StorageEntry.KIND_EXTERNAL;
            }

            entries.add(entry);
        }

        return entries;
    }

    /**
     * 加载存储路径
     *
     * @return 存储路径列表
     */
    private List<String> loadPaths() {
        // The returned list must be mutable, because it is modified in place by remove and add.
        List<String> paths = PathUtils2.getStoragePaths();
        String primary = PathUtils.getPrimaryPath();

        // 确保主存储路径在列表最前面
        if (paths.remove(primary)) {
            paths.add(0, primary);
        }

        return paths;
    }

    /**
     * 创建存储项列表
     *
     * @return 存储项列表
     */
    public List<StorageItem> createItems() {
        // 清除卡片数据缓存
        CardDataManager.clearCache();

        // The cache is cleared before loading, so that the preload calls refill it for the current
        // paths.
        List<StorageEntry> entries = loadEntries();
        List<StorageItem> items = new ArrayList<>();

        for (int i = 0; i < entries.size(); i++) {
            StorageEntry entry = entries.get(i);
            StorageItem item = new StorageItem(context);
            // Each item's layout follows the kind assigned to its entry. Position is not set here
            // and stays 0.
            item.bind(entry, entry.kind);
            item.setPath(entry.path);
            items.add(item);
        }

        return items;
    }

    /**
     * 存储条目模型
     */
    public static class StorageEntry {
        /**
         * These are plain tags compared in StorageItem.bind. Only their being different matters.
         */
        public static final int KIND_INTERNAL = 66; // 大布局
        public static final int KIND_EXTERNAL = 67; // 小布局

        String path;     // 存储路径
        long size;       // 存储空间大小
        String label;    // 显示标签
        int kind;        // 存储类型
    }
}
