/*
 * Base data holder for a summary card: its identity (card key and item type), title, sort
 * position, and the empty and loaded flags that a scan sets. Subclasses override scan() to fill
 * their own results and fromJson() to read remote JSON. FileCard and SizeCard read key as the path
 * for their queries, and ResultCards.loadCards stamps it on every card.
 */
package com.android.easy.analysis.category.summary;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCard {

    protected int cardKey;
    protected int itemType;
    protected String title;
    /**
     * Sort position that CardComparator uses; lower values sort first.
     */
    protected int seq = 0;
    protected boolean empty = false;
    protected boolean loaded = false;
    protected String key;
    protected Bundle bundle;

    public BaseCard(){}

    public BaseCard(int itemType, int cardKey) {
        this.itemType = itemType;
        this.cardKey = cardKey;
    }

    public int getCardKey() {
        return cardKey;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getTitle() {
        return title;
    }

    public int getSeq() {
        return seq;
    }

    /**
     * Each getInt or getString throws JSONException when its field is absent, so fields read
     * before a missing one stay assigned while later ones keep their old values.
     */
    public void fromJson(JSONObject json) throws JSONException {

        this.cardKey = json.getInt("card_key");
        this.itemType = json.getInt("itemType");
        this.title = json.getString("title");
        this.seq = json.getInt("seq");
    }

    /**
     * Does nothing here; subclasses gather their data in this method and set the empty and loaded
     * flags.
     */
    public void scan() {}

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public Bundle getBundle() {
        return bundle;
    }
}
