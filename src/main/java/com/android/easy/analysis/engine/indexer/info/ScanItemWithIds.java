/*
 * Scan item with a display label and a list of ids. The depth is always 1, and the id list stays
 * null until setIds is called.
 */
package com.android.easy.analysis.engine.indexer.info;

import java.util.List;

public class ScanItemWithIds extends ScanItemBase
{
	private List<Long> ids;
	private final String label;

	public ScanItemWithIds(int getType, String path, String label)
	{
		super(getType, 1, path);
		this.label = label;
	}

	public final List<Long> getIds()
	{
		return ids;
	}

	public final void setIds(List<Long> ids)
	{
		this.ids = ids;
	}

	public final String getLabel()
	{
		return label;
	}
}
