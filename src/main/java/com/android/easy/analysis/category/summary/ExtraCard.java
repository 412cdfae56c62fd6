/*
 * Card type built for card_key 60 that reads only the base JSON fields.
 */
package com.android.easy.analysis.category.summary;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtraCard extends BaseCard {


    @Override
    public void fromJson(JSONObject json) throws JSONException {
        super.fromJson(json);

    }
}
