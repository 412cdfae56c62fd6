/*
 * Scan item that carries a record, a listener, a count and a file-type code, all set after
 * construction.
 */
package com.android.easy.analysis.engine.indexer.info;

import com.android.easy.analysis.engine.entity.RecordEntity;
import com.android.easy.analysis.engine.indexer.IndexerListener;

public class ScanRequest extends ScanItemBase
{
	private RecordEntity record;
	private IndexerListener callback;
	private int count;
	/** 1 directory, 2 file, 0 unknown. */
	private int fileType;

	/**
	 * This implicitly runs the root constructor of ScanItemBase, so the request has a null path
	 * and is marked as root.
	 */
	public ScanRequest()
	{
		this.count = 0;
	}

	public ScanRequest(int getType, int depth, String path)
	{
		super(getType, depth, path);
		this.count = 0;
	}

	public final RecordEntity getRecord()
	{
		return record;
	}

	public final void setRecord(RecordEntity record)
	{
		this.record = record;
	}

	public final void setCount(int count)
	{
		this.count = count;
	}

	public final int getFileType()
	{
		return fileType;
	}

	public final void setFileType(int fileType)
	{
		this.fileType = fileType;
	}

	public final IndexerListener getCallback()
	{
		return callback;
	}

	public final void setCallback(IndexerListener callback)
	{
		this.callback = callback;
	}
}
