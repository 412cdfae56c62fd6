package com.android.easy.analysis.category.summary;

import android.content.res.Resources;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.util.Logger;
import com.android.easy.analysis.util.PathListStore;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategorySummary extends BaseCard {

    public String label;
    public int type;

    // share of each category in percent (0-100)
    private List<Float> percentages = new ArrayList<Float>();
    public int fileCount;
    /**
     * Filled once in the constructor with five entries, and entry i colors the category at index i
     * of getPercentages().
     */
    public List<Integer> colors = new ArrayList<Integer>();
    /**
     * Starts true, and each scan() replaces it with whether PathListStore holds the key.
     */
    public boolean selected = true;
    public long size = 0;
    /**
     * The denominator for every percentage; it stays 0 until scan() runs.
     */
    private long totalBytes;

    /**
     * Empty until scan() fills it, so every size getter returns 0 before then.
     */
    private Map<String, AnalysisResult> sizesByUri;


    public CategorySummary(int dataType, int group, String name, String label, int type) {
        // The parent receives group before dataType, the reverse of this constructor's parameter
        // order.
        super(group, dataType);
        this.title = name;
        this.label = label;
        this.type = type;
        sizesByUri = new HashMap<String, AnalysisResult>();
        Resources res = AnalysisApplication.getInstance().getResources();
		
        colors.add(Integer.valueOf(res.getColor(R.color.redundant_category_photo)));
        colors.add(Integer.valueOf(res.getColor(R.color.redundant_category_music)));
        colors.add(Integer.valueOf(res.getColor(R.color.redundant_category_video)));
        colors.add(Integer.valueOf(res.getColor(R.color.redundant_category_apps)));
        colors.add(Integer.valueOf(res.getColor(R.color.redundant_category_document)));
    }

    @Override
    public void fromJson(JSONObject jobj) throws JSONException {
        // Only the parent's fields are read; none of this class's own fields come from JSON.
        super.fromJson(jobj);
        
    }

    @Override
    public void scan() {
        super.scan();
        selected = PathListStore.contains(key);
        // loadSizes ignores both arguments and returns AnalysisManager's getAppFolders() map.
        sizesByUri = loadSizes(key, cardKey);
        AnalysisResult result = queryCategory(key);
        // Files and folders are counted together, so 3 files and 2 folders give 5.
        fileCount = result.getFileAmount() + result.getFolderAmount();
        size = result.getTotalSize();

        // This must come before updatePercentages, which divides by it. For example, pic 300 and
        // music 100 bytes with the rest absent give 400, and the percentages become 75, 25, 0, 0,
        // 0.
        totalBytes = getPicSize() + getMusicSize() + getBookSize() + getApkSize() + getVideoSize();
        updatePercentages(sizesByUri);
        setLoaded(true);
    }

    private void updatePercentages(Map<String, AnalysisResult> sizeList) {
        // Cleared first so that a repeated scan() replaces the five entries instead of appending
        // five more.
        percentages.clear();
        AnalysisResult pic = sizeList.get("pic://");
        addPercent(percentages, pic);
        AnalysisResult music = sizeList.get("music://");
        addPercent(percentages, music);
        AnalysisResult video = sizeList.get("video://");
        addPercent(percentages, video);
        AnalysisResult apk = sizeList.get("apk://");
        addPercent(percentages, apk);
        AnalysisResult book = sizeList.get("book://");
        addPercent(percentages, book);
    }

    public List<Float> getPercentages() {
        return percentages;
    }

    public long getPicSize() {
        return sizeOf("pic://");
    }

    public long getMusicSize() {
        return sizeOf("music://");
    }

    public long getBookSize() {
        return sizeOf("book://");
    }

    public long getApkSize() {
        return sizeOf("apk://");
    }

    public long getVideoSize() {
        return sizeOf("video://");
    }

    private long sizeOf(String uri) {
        AnalysisResult result = sizesByUri.get(uri);
        // A URI missing from the map counts as 0 bytes.
        return result == null ? 0 : result.getTotalSize();
    }

    private void addPercent(List<Float> list, AnalysisResult op) {
        // A zero total would make the float division yield NaN, so 0 is stored instead; a missing
        // result also gives 0, which keeps the list at exactly five entries.
        if (op == null || totalBytes == 0) {
            list.add(0.0f);
        } else {
            Logger.d("percent", "" + op.getTotalSize() * 100f / totalBytes);
            // Multiplying by 100f makes the arithmetic float, so 1 byte out of 3 gives about 33.33
            // rather than 0.
            list.add((float) op.getTotalSize() * 100f / totalBytes);
        }
    }

    private Map<String, AnalysisResult> loadSizes(String category, int action) {
        return AnalysisManager.getInstance().getAppFolders();
    }

    private AnalysisResult queryCategory(String category) {
        return AnalysisManager.getInstance().getFilesByCategory(category, 5);
    }


    public boolean isSelected() {
        return this.selected;
    }
}
