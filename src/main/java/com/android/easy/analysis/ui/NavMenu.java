/*
 * Defines the two drawer rows and what a tap on each does. buildItems returns one map per row,
 * with an "img" drawable id and a "title" string. onItemSelected acts on row positions in the same
 * order.
 */
package com.android.easy.analysis.ui;

import android.content.Context;
import android.content.Intent;

import com.android.easy.analysis.engine.util.AppUtils;
import com.android.easy.analysis.statistics.EventReporter;
import com.storage.space.es.diskanalyzer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavMenu {
	/**
	 * Position 0 opens the store page for this app's package and reports "rate". Position 1
	 * reports "about" and opens AboutActivity. Any other position does nothing.
	 */
	public void onItemSelected(Context context, int position) {
		switch (position) {
			case 0:
				try {
					AppUtils.openMarket(context, "com.storage.space.es.diskanalyzer", "pname");
				} catch (Exception e) {
					e.printStackTrace();
				}
				EventReporter.trackLeftbarClick("rate");
				break;
			case 1:
				EventReporter.trackLeftbarClick("about");
				Intent intent = new Intent(context, AboutActivity.class);
				context.startActivity(intent);
				break;
		}
	}

	/**
	 * The order in which rows are added must match the positions handled in onItemSelected: rate
	 * first, then about.
	 */
	public List<Map<String, Object>> buildItems(Context context) {
		Map<String, Object> map;
		List<Map<String, Object>> mDrawerData = new ArrayList<Map<String, Object>>();
		map = new HashMap<String, Object>();
		map.put("img", R.drawable.nav_item_img_rate_selector);
		map.put("title", context.getResources().getString(R.string.navigation_rate_us));
		mDrawerData.add(map);

		map = new HashMap<String, Object>();
		map.put("img", R.drawable.nav_item_img_about_selector);
		map.put("title", context.getResources().getString(R.string.navigation_about_us));
		mDrawerData.add(map);
		return mDrawerData;
	}
}
