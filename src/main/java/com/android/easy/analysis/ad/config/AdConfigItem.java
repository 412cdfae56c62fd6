package com.android.easy.analysis.ad.config;

import org.json.JSONObject;

public interface AdConfigItem {

    /**
     * Selects the group in AdConfig.toJson: 0 native, 1 offerwall, 2 list. Other values are left
     * out.
     */
    int getType();

    /**
     * <p> type : native 参数示例。 {"fbids":["广告位简介"],"pid":"编号"}
     */
    JSONObject toJson();
}
