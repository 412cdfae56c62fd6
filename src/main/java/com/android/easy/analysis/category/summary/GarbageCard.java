/*
 * Card that takes per-app folders from AnalysisManager.getCategories() and stores them in folders.
 * Each GarbageFolder collects GarbageFolderData files. The first time getFiles() is called, it
 * reduces them to one commented entry per path prefix that PathPrefixes returns.
 */
package com.android.easy.analysis.category.summary;

import android.text.TextUtils;

import com.android.easy.analysis.db.garbagefolder.GarbageFolderData;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.util.PathPrefixes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GarbageCard extends BaseCard  {

    public String description;
    public List<GarbageFolder> folders = new ArrayList<>();
    public long totalSize;
    public boolean scanned;
    private int level;

    public GarbageCard(){}

    public GarbageCard(int cardKey, int itemType, String title, String description) {
        super(itemType, cardKey);
        this.title = title;
        this.description = description;
        // Only this constructor sets the level; the no-argument constructor leaves it at 0, and
        // setLevel here applies no cap.
        setLevel(3);
    }

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);

    }

    @Override
    public void scan() {
        super.scan();
        scanned = false;

        List<GarbageFolder> items = AnalysisManager.getInstance().getCategories();

        // A null or empty list marks the card empty, and folders keeps its previous contents.
        if(items == null || items.size() == 0){
            setEmpty(true);
        }else {
            setEmpty(false);
            folders.clear();
            folders.addAll(items);
        }

        setLoaded(true);
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public static class GarbageFolder {
        public String packageName;
        public String appLabel;
        public long size = 0;

        /**
         * Becomes true after the first getFiles call; files added after that are returned without
         * being deduplicated again.
         */
        private boolean loaded = false;
        public long fileCount = 0;
        private List<GarbageFolderData> files;

        /**
         * The list is created on the first add, so a folder that never received a file returns
         * null from getFiles.
         */
        public void addFile(GarbageFolderData file) {
            if (files == null) {
                files = new ArrayList<>();
            }
            files.add(file);
        }

        public List<GarbageFolderData> getFiles() {
            if (!loaded) {
                // Deduplication runs only once, on the first call to getFiles.
                dedupe();
                loaded = true;
            }
            return files;
        }

        // keeps one file with a comment for each path returned by PathPrefixes
        private void dedupe() {
            if (files != null) {
                List<String> paths = new ArrayList<>();
                for (GarbageFolderData file : files) {
                    paths.add(file.getFullPath());
                }

                List<String> output = PathPrefixes.getPrefixes(paths);
                GarbageFolderData name;
                List<GarbageFolderData> datas = new ArrayList<>();
                for (String str : output) {
                    name = null;
                    // Each prefix takes the first file, in insertion order, that has a non-empty
                    // path containing the prefix and a non-empty comment. For example, prefix
                    // /a/cache with /a/cache/x (no comment) and /a/cache/y (commented) keeps y. A
                    // prefix with no match adds nothing.
                    for (GarbageFolderData data : files) {
                        if (!TextUtils.isEmpty(data.getFullPath()) && !TextUtils.isEmpty(data.getComment()) &&
                                data.getFullPath().contains(str)){
                            name = data;
                            break;
                        }
                    }

                    if (name != null) {
                        datas.add(name);
                    }
                }

                // The list is refilled in place, so getFiles returns the same list object as
                // before.
                files.clear();
                files.addAll(datas);
            }
        }
    }

}
