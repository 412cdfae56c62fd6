/*
 * Remote module that owns the summary cards shown in results. loadCards builds a fixed, locally
 * defined card list and gives every card the same key. createCard is the factory CardList uses to
 * pick a subclass for each card_key while parsing remote JSON. parse returns null, and loadCached
 * returns cardList.
 */
package com.android.easy.analysis.remoteconfig.cards;

import com.android.easy.analysis.AnalysisApplication;
import com.android.easy.analysis.remoteconfig.AppConfig;
import com.android.easy.analysis.remoteconfig.ModuleData;
import com.android.easy.analysis.remoteconfig.RemoteModule;
import com.android.easy.analysis.category.summary.BaseCard;
import com.android.easy.analysis.category.summary.BatteryCard;
import com.android.easy.analysis.category.summary.CardList;
import com.android.easy.analysis.category.summary.CategorySummary;
import com.android.easy.analysis.category.summary.ExtraCard;
import com.android.easy.analysis.category.summary.FileCard;
import com.android.easy.analysis.category.summary.GarbageCard;
import com.android.easy.analysis.category.summary.SizeCard;
import com.android.easy.analysis.ui.home.guide.UsageAccessGuide;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.List;

public class ResultCards extends RemoteModule {

    private static ResultCards instance = null;
    private CardList cardList;

    /**
     * configKey comes from AppConfig.appKey at construction time, and the module starts disabled.
     */
    private ResultCards() {
        super(AppConfig.appKey, false);
    }

    public static ResultCards getInstance() {
        if (instance == null) {
            synchronized (ResultCards.class) {
                if (instance == null) {
                    instance = new ResultCards();
                }
            }
        }
        return instance;
    }

    @Override
    protected ModuleData parse(String json, boolean fromCache) {
        return null;
    }

    @Override
    protected ModuleData loadCached() {
        return cardList;
    }

    /**
     * Each call creates new card objects; FileCard and SizeCard later use the stored key as their
     * scan path.
     */
    public List<BaseCard> loadCards(String key) {
        List<BaseCard> list = createCards();
        for (BaseCard card : list) {
            card.setKey(key);
        }
        return list;

    }

    /**
     * 创建各种卡片
     */
    private List<BaseCard> createCards() {
        List<BaseCard> list = new ArrayList<>();

        // constructor arguments: card key, item type, title, description[, image]
        list.add(new CategorySummary(3, 9, getResString(R.string.result_card_title_redundantfile), getResString(R.string.result_card_title_redundantfile_dec), R.drawable.img_redundantfile));
        list.add(new FileCard(1, 1, getResString(R.string.result_card_title_largefile), null));
        // Key 63 matches no query branch in SizeCard, so a scan would only mark it empty.
        SizeCard compressCard = new SizeCard(63, 4, getResString(R.string.result_card_title_compress), getResString(R.string.result_card_title_compress_dec), R.drawable.img_compression);
        compressCard.setLoaded(true); // no need to scan.
        list.add(compressCard);
        list.add(new SizeCard(14, 4, getResString(R.string.result_card_title_cache), getResString(R.string.result_card_title_cache_dec), R.drawable.img_cachefile));
        list.add(new FileCard(2, 1, getResString(R.string.result_card_title_newfile), null));

        // The low-use app card (key 15) is added only where usage access is supported; SizeCard
        // hides it when permission is granted and the count is zero.
        if (UsageAccessGuide.isSupported()) {
            list.add(new SizeCard(15, 4, getResString(R.string.result_card_title_lowapp), getResString(R.string.result_card_title_lowapp_doc), R.drawable.img_redundantfile));
        }


        list.add(new BatteryCard(18, 8, getResString(R.string.result_card_title_battery), getResString(R.string.result_card_title_battery_dec)));
        list.add(new FileCard(6, 1, getResString(R.string.result_card_title_allfile), null));
        // The GarbageCard constructor sets the level to 3 for this card.
        list.add(new GarbageCard(17, 7, getResString(R.string.result_card_title_appcreatefile), null));

        return list;
    }

    /**
     * 工厂方法根据卡片类型创建卡片
     */
    public static BaseCard createCard(int cardKey){
        // Only key 2 (FileCard) and key 60 (ExtraCard) are known here; every other key returns
        // null.
        BaseCard mCard = null;
        switch (cardKey){
            case 2:
                mCard = new FileCard();
                break;

            case 60:
                mCard = new ExtraCard();
                break;
        }
        return mCard;

    }

    /**
     * Resolves a string resource through the application instance.
     */
    private String
    getResString(int id) {
        return AnalysisApplication.getInstance().getString(id);
    }
}
