/*
 * Scan item that also carries a size and a list of FileEntity objects. The root form has size -1
 * and no file list. toString shows only the path.
 */
package com.android.easy.analysis.engine.indexer.info;

import com.android.easy.analysis.engine.entity.FileEntity;

import java.util.List;

public class ScanItemInfo extends ScanItemBase
{
	private long size;
	private final List<FileEntity> files;

	public ScanItemInfo()
	{
		super();
		// -1 marks a size that has not been set yet.
		size = -1;
		files = null;
	}

	public ScanItemInfo(int getType, int depth, long size, String path, List<FileEntity> files)
	{
		super(getType, depth, path);
		this.size = size;
		this.files = files;
	}

	public final long getSize()
	{
		return size;
	}

	public final void setSize(long size)
	{
		this.size = size;
	}

	public final List<FileEntity> getFiles()
	{
		return files;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("ScanItemInfo");
		builder.append(": ");
		builder.append(getPath());
		return builder.toString();
	}
}
