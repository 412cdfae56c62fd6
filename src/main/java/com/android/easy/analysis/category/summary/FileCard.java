/*
 * File-list card that asks the analysis engine for large files, small files or a directory listing
 * under the path held in key. Its card key chooses which of the three queries runs. scan() records
 * the item count and total size, copies the returned entries into files, and sets the empty and
 * loaded flags.
 */
package com.android.easy.analysis.category.summary;

import android.text.TextUtils;

import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.filesystem.FileEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FileCard extends BaseCard {

    public String description;
    public List<FileEntry> files = new ArrayList<>();
    public int fileCount;
    public long totalSize;
    public boolean scanned;
    private int level;

    public FileCard() {
    }

    public FileCard(int cardKey, int itemType, String title, String description) {
        super(itemType, cardKey);
        this.title = title;
        this.description = description;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Capped at 4, with no lower bound; 9 becomes 4.
     */
    public void setLevel(int level) {
        if(level > 4){
            level = 4;
        }
        this.level = level;
    }


    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
    }

    @Override
    public void scan() {
        super.scan();

        // A null or empty key means the scan starts from the root path "/".
        String path = TextUtils.isEmpty(key) ? "/" : key;

        // Only card keys 1, 2 and 6 select a query.
        AnalysisResult resultSet = queryByType(path, cardKey);
        // Files and folders are counted together; for example, 10 files and 2 folders give a
        // fileCount of 12.
        fileCount = resultSet.getFileAmount() + resultSet.getFolderAmount();
        totalSize = resultSet.getTotalSize();
        scanned = false;

        List<FileEntry> items = resultSet.getCollection();

        // When the collection is empty, only the flag changes and files keeps the entries from the
        // previous scan.
        if (items.isEmpty()) {
            setEmpty(true);
        } else {
            setEmpty(false);
            files.clear();
            files.addAll(items);
        }

        setLoaded(true);
    }

    /**
     * Key 1 gives large files and key 2 gives small files, both with an argument of 3. Key 6 gives
     * the directory list. All three set level 3; any other key sets level 0 and returns null.
     */
    private AnalysisResult queryByType(String path, int cardKey) {

        AnalysisResult resultSet = null;
        switch (cardKey) {
            case 1:
                resultSet = AnalysisManager.getInstance().getLargeFiles(path, 3);
                setLevel(3);
                break;
            case 6:
                resultSet = AnalysisManager.getInstance().getDirectoryList(path);
                setLevel(3);
                break;
            case 2:
                resultSet = AnalysisManager.getInstance().getSmallFiles(path, 3);
                setLevel(3);
                break;
            default:
                setLevel(0);
        }
        return resultSet;
    }
}
