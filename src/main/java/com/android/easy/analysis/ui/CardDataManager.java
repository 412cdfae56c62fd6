/*
 * Keeps the card list for one storage path and fills in cards as the analysis engine reports
 * progress. loadCards builds the list from ResultCards. It must run before any progress arrives,
 * because findCard iterates cards. startLoad registers a listener with AnalysisManager and starts
 * the analysis on a new thread. Each progress report for the same path finds the matching card,
 * scans it if needed and hands it to the callback. unregister removes the listener. A static map
 * shared by all threads caches per-path results filled by preload.
 */
package com.android.easy.analysis.ui;

import android.text.TextUtils;

import com.android.easy.analysis.remoteconfig.cards.ResultCards;
import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.engine.analyzer.AnalysisManager;
import com.android.easy.analysis.engine.analyzer.result.AnalysisResult;
import com.android.easy.analysis.engine.util.PathUtils2;
import com.android.easy.analysis.util.CommonUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CardDataManager {
    String path;
    CardDataCallback callback;
    private List<BaseCard> cards;
    /**
     * Guards assignment and iteration of cards, which happen on different threads: loadCards on
     * the caller's thread, findCard on whichever thread reports progress or queries a card.
     */
    private Object lock = new Object();
    /**
     * One listener instance per manager, so the object passed to addListener in startLoad is the
     * same one removeListener gets in unregister.
     */
    private AnalysisManager.AnalysisListener serviceListener = new CardDataServiceListener(this);
    /**
     * Shared by every manager. Keys are storage paths and values map card keys to results.
     * CardCacheRunnable writes entries and clearCache empties the map.
     */
    public static volatile Map<String, Map<Integer, AnalysisResult>> cardCache = new ConcurrentHashMap<>();

    public CardDataManager(String path, CardDataCallback callback) {
        this.path = path;
        this.callback = callback;
    }

    public void unregister() {
        AnalysisManager.getInstance().removeListener(this.serviceListener);
    }

    public void loadCards() {
        synchronized (lock) {
            this.cards = ResultCards.getInstance().loadCards(this.path);
        }
    }

    public void startLoad() {
        // A null or empty path skips both the listener and the analysis thread, so no progress
        // callbacks arrive for this manager.
        if (!TextUtils.isEmpty(this.path)) {
            // The listener is added before the thread starts, so reports from the beginning of the
            // analysis are not missed.
            AnalysisManager.getInstance().addListener(this.serviceListener);
            new CardPreloadThread(this).start();
        }
    }

    /**
     * 分析进度回调：扫描对应的card并通知回调
     */
    final synchronized void onCardLoaded(String path, int cardKey) {
        BaseCard card = findCard(cardKey);
        if (card != null) {
            // A card whose isLoaded is false is scanned here, on the thread that reported
            // progress, before the callback sees it. Cards already loaded are passed on unscanned.
            ensureLoaded(card);
            callback.onCardLoaded(this.path, cardKey, card);
        }
    }

    /**
     * Linear search by card key under lock that returns the first match, or null if no card has
     * the key. For example, with keys [1, 6, 2], cardKey 6 returns the second card and cardKey 9
     * returns null.
     */
    private BaseCard findCard(int cardKey) {
        Object found = null;
        synchronized (lock) {
            Iterator<BaseCard> iterator = this.cards.iterator();
            BaseCard baseCard = null;
            while (iterator.hasNext()) {
                baseCard = iterator.next();
                if (baseCard.getCardKey() == cardKey) {
                    //找到对应的card
                    found = baseCard;
                    break;
                }
            }

        }
        return (BaseCard)found;
    }

    private void ensureLoaded(BaseCard card) {
        if (!card.isLoaded()) {//是否没加载过
            card.scan();
        }
    }

    public List<BaseCard> getCards() {
        return this.cards;
    }

    public static AnalysisResult getCachedCard(String path, int cardKey, String bundle) {
        AnalysisResult result = null;
        // A null path is also accepted and passed on to AnalysisManager. Only card keys 1, 6, 2, 3
        // and 15 map to a query. Any other key, or a path that is neither analyzable nor null,
        // returns null.
        if (PathUtils2.isAnalyzablePath(path) || path == null) {
            if (1 == cardKey) { result = AnalysisManager.getInstance().getBigFiles(path); }
            else if (6 == cardKey) { result = AnalysisManager.getInstance().getDirectoryList(path); }
            else if (2 == cardKey) { result = AnalysisManager.getInstance().getNewCreatedFiles(path); }
            else if (3 == cardKey) { result = AnalysisManager.getInstance().getRedundantFiles(path); }
            else if (15 == cardKey) { result = AnalysisManager.getInstance().getDuplicateGroups(path); }
        }
        return result;
    }

    /**
     * Unlike onCardLoaded, this scans the found card on every call, even if it is already loaded.
     * It runs on the caller's thread; CardQueryThread calls it off the main thread.
     */
    public BaseCard getCard(String path, int cardKey) {
        BaseCard card = findCard(cardKey);
        if (card != null) {
            card.scan();
        }
        return card;
    }

    public static void clearCache() {
        if (cardCache != null) {
            cardCache.clear();
        }
    }

    /**
     * 将数据加入缓存
     */
    public static void preload(String path) {
        // Returns before the cache entry is written; the fetch runs through
        // CommonUtils.runInBackground.
        CommonUtils.runInBackground(new CardCacheRunnable(path));
    }

    /**
     * onCardLoaded is called for each card reported for the manager's path. onLoaded is called
     * when a report is marked finished.
     */
    public interface CardDataCallback {
        void onLoaded(String path);
        void onCardLoaded(String path, int cardKey, BaseCard card);
    }
}
