/*
 * Holds the fields shared by scan items: type, depth, path, a root marker, selected and ignored
 * flags, and a name. The no-argument constructor builds the root item, while the three-argument
 * one builds a non-root item with both flags cleared. The name is set separately after
 * construction.
 */
package com.android.easy.analysis.engine.indexer.info;

public abstract class ScanItemBase
{
	private final String path;
	private final int getType;
	private final int depth;
	private final boolean root;
	private boolean selected;
	private boolean ignored;
	private String name;

	public ScanItemBase()
	{
		// Root item: depth 1, type 0, no path.
		depth = 1;
		getType = 0;
		path = null;
		root = true;
	}

	public ScanItemBase(int getType, int depth, String path)
	{
		this.getType = getType;
		this.depth = depth;
		this.path = path;
		this.root = false;
		this.selected = false;
		this.ignored = false;
	}

	public final int getType()
	{
		return getType;
	}

	public final String getPath()
	{
		return path;
	}

	public final boolean isRoot()
	{
		return root;
	}

	public final boolean isIgnored()
	{
		return ignored;
	}

	public final void setIgnored(boolean ignore)
	{
		ignored = ignore;
	}

	public final void setSelected(boolean selected)
	{
		this.selected = selected;
	}

	public final String getName()
	{
		return name;
	}

	public final void setName(String name)
	{
		this.name = name;
	}

}
