/*
 * Summary card that reports a count and a byte total for one of three card keys: category files
 * (3), cache size (14) or duplicate groups (15). scan() runs queryByType on key and stores the
 * file-plus-folder count and the total size. It then uses needsAttention to set the empty flag; a
 * null result also marks the card empty.
 */
package com.android.easy.analysis.category.summary;

import android.content.pm.PackageManager;
import android.util.Pair;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.indexer.MediaFileIndexer;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SizeCard extends BaseCard {

    public String description;
    public int variant;
    public int size;
    public long totalSize;


    public SizeCard() {
    }

    public SizeCard(int cardKey, int itemType, String title, String description, int variant) {
        super(itemType, cardKey);
        this.title = title;
        this.description = description;
        this.variant = variant;
    }


    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);
    }

    @Override
    public void scan() {
        super.scan();
        // key is passed unchanged as the path; unlike FileCard, there is no "/" default.
        AnalysisResult resultSet = queryByType(key, cardKey);

        if (resultSet != null) {
            size = resultSet.getFileAmount() + resultSet.getFolderAmount();
            totalSize = resultSet.getTotalSize();
            boolean shouldEmpty = needsAttention(size, totalSize, cardKey);
            if (shouldEmpty) {
                setEmpty(true);
            } else {
                setEmpty(false);
            }
        } else {
            setEmpty(true);
        }
        setLoaded(true);
    }

    /**
     * A true result marks the card empty. This happens for key 15 when usage access is granted and
     * the count is zero or less, or for key 14 when the total is zero.
     */
    private boolean needsAttention(int size, long totalSize, int cardKey) {
        if ((cardKey == 15 && UsageAccessGuide.getInstance().hasPermission() && size <= 0)
                || (totalSize == 0 && cardKey == 14)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Key 63, and any key not listed here, returns null, which scan treats as empty.
     */
    private AnalysisResult queryByType(String path, int cardKey) {
        AnalysisResult resultSet = null;
        PackageManager pm = AnalysisApplication.getInstance().getPackageManager();
        switch (cardKey) {
            case 3:
                // Category queries pass the fixed argument 2.
                resultSet = AnalysisManager.getInstance().getFilesByCategory(path, 2);
                break;
            case 14:
                Pair<Map<String, Long>, Map<String, Long>> cacheMap;
                // Both maps are summed. For example, a first map of {a:100, gone:50}, where "gone"
                // is not installed, and a second map of {x:-5, y:20} give 100 + 0 + 20 = 120.
                cacheMap = AnalysisManager.getInstance().getSizeMapsByPath(path);
                Map<String, Long> hashMap = cacheMap.first;
                Iterator iterator = hashMap.entrySet().iterator();
                long tempSize = 0L;
                // only count entries whose package is installed
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = (Map.Entry<String, Long>) iterator.next();
                    String packageName = MediaFileIndexer.normalizeKeyword(entry.getKey());
                    try {
                        // getPackageInfo throws for a package that is not installed, and any
                        // exception here skips the entry.
                        pm.getPackageInfo(packageName, 0);
                    } catch (Exception e) {
                        continue;
                    }
                    // Negative sizes count as zero, so one bad entry cannot lower the total.
                    long cacheSize = entry.getValue() > 0 ? entry.getValue() : 0;
                    tempSize = tempSize + cacheSize;
                }
                hashMap = cacheMap.second;
                iterator = hashMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Long> entry = (Map.Entry<String, Long>) iterator.next();
                    long cacheSize = entry.getValue() > 0 ? entry.getValue() : 0;
                    tempSize = tempSize + cacheSize;
                }
                resultSet = new AnalysisResult(tempSize);
                break;
            case 15:
                resultSet = AnalysisManager.getInstance().getDuplicateGroups(path);
                break;
        }
        return resultSet;
    }
}
