/*
 * Module data that builds a list of cards from the JSON "cards" array and keeps that list sorted
 * by seq.
 */
package com.android.easy.analysis.category.summary;

import android.util.Log;

import com.android.easy.analysis.remoteconfig.ModuleData;
import com.android.easy.analysis.remoteconfig.cards.ResultCards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardList extends ModuleData {

    private List<BaseCard> cards;

    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);

        Log.e("ddd", "=====pJSONObject=====" + json);

        cards = new ArrayList<>();
        // getJSONArray throws JSONException when "cards" is missing; by then super.fromJson has
        // already run and cards is an empty list.
        JSONArray jCards = json.getJSONArray("cards");
        for (int i = 0; i < jCards.length(); i++) {
            // The subclass is chosen from card_key through ResultCards.createCard, which builds
            // cards only for keys 2 and 60.
            BaseCard card = ResultCards.createCard(jCards.getJSONObject(i).getInt("card_key"));
            card.fromJson(jCards.getJSONObject(i));
            cards.add(card);
            // The list is re-sorted after each add, so it is in seq order even if a later entry
            // throws while being parsed.
            Collections.sort(cards, new CardComparator(this));
        }
    }
}
