/*
 * Plain mutable holder for a card row's text, subtitle, byte size, selection state and view holder
 * style.
 */
package com.android.easy.analysis.category.summary;

import com.android.easy.analysis.ui.base.RecyclerAdapterBase;

public class CardInfo {

	public String text = "";
	public boolean selected = false;
	public long size = 0;
	public String subtitle = "";
	public RecyclerAdapterBase.GroupHolder viewStyle;

}
