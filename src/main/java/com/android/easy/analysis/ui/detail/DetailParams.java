package com.android.easy.analysis.ui.detail;

import java.io.Serializable;

/**
 * What a detail screen shows: the display mode, the card key, the title, the analysed root
 * (key) and, for a folder browser, the folder.
 */
public class DetailParams implements Serializable {
    private final int mode;
    private final int cardKey;
    private String title;
    private String key;
    private String path;

    public DetailParams(int mode, int cardKey) {
        this.mode = mode;
        this.cardKey = cardKey;
    }

    public DetailParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public DetailParams setKey(String key) {
        this.key = key;
        return this;
    }

    public DetailParams setPath(String path) {
        this.path = path;
        return this;
    }

    public int getMode() {
        return mode;
    }

    public int getCardKey() {
        return cardKey;
    }

    public String getTitle() {
        return title;
    }

    public String getKey() {
        return key;
    }

    public String getPath() {
        return path;
    }
}
