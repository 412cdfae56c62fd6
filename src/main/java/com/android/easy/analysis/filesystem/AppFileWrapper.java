/*
 * Extends an app entry with a start and end time, page names, and lists of disk files and folders.
 * Title, label, subtitle, selection, level, modified time, app info and package name are forwarded
 * to the wrapped entry. Because the setters write to the delegate, changes made through the
 * wrapper show up on the delegate, and the wrapper's own inherited label and subtitle stay unset.
 */
package com.android.easy.analysis.filesystem;

import android.content.pm.ApplicationInfo;

import java.util.Collections;
import java.util.List;

public class AppFileWrapper extends AppFileEntry {

	public int count;

	public long totalSize;

	FileMeta info2 = null;

	private final AppFileEntry delegate;
	private final long startTime, endTime;
	private final String[] pages;
	private final List<DiskFileEntry> files;
	private final List<EngineFolderEntry> folders;

	/**
	 * Files and folders default to the empty immutable lists from Collections.
	 */
	public AppFileWrapper(AppFileEntry delegate, long startTime, long endTime, String[] pages) {
		this(delegate, startTime, endTime, pages, Collections.<DiskFileEntry> emptyList(),
				Collections.<EngineFolderEntry> emptyList());
	}
	
	public AppFileWrapper(AppFileEntry delegate, long startTime, long endTime, String[] pages,
			List<DiskFileEntry> files, List<EngineFolderEntry> folders) {
		// The delegate's URL, not its path, is passed up, so AppFileEntry's constructor probes the
		// disk with that string. Because getSize is not forwarded, it reads the size found there.
		super(delegate.getUrl(), delegate.getType(), delegate.getDisplayName(), delegate
				.getAppInfo());
		this.startTime = startTime;
		this.endTime = endTime;
		this.pages = pages;
		this.files = files;
		this.folders = folders;
		this.delegate = delegate;
	}

	@Override
	public String getTitle() {
		return delegate.getTitle();
	}

	@Override
	public void setSelected(boolean selected) {
		delegate.setSelected(selected);
	}

	@Override
	public void setLabel(String label) {
		delegate.setLabel(label);
	}

	@Override
	public void setSubtitle(String line) {
		delegate.setSubtitle(line);
	}

	@Override
	public String getFullTitle() {
		return delegate.getFullTitle();
	}

	@Override
	public long getModified() {
		return delegate.getModified();
	}

	@Override
	public ApplicationInfo getAppInfo() {
		return delegate.getAppInfo();
	}

	@Override
	public void setLevel(int level) {
		delegate.setLevel(level);
	}

	@Override
	public String getPackageName() {
		return delegate.getPackageName();
	}

	public long getStartTime() {
		return startTime;
	}

}
