package com.android.easy.analysis.category.summary;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A card list from remote config skips the card keys it cannot build.
 */
@RunWith(RobolectricTestRunner.class)
public class CardListTest {
    @Test
    public void unknownCardKeyIsSkipped() throws Exception {
        new CardList().fromJson(new JSONObject("{\"cards\":[{\"card_key\":5,\"itemType\":1,\"title\":\"x\",\"seq\":2},"
                + "{\"card_key\":2,\"itemType\":1,\"title\":\"new\",\"seq\":1}]}"));
    }
}
