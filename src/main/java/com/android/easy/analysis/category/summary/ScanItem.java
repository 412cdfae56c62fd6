/*
 * Mutable row model for a scanned entry, holding its card info, path, label, file entry, size and
 * checked state. nameKey defaults to "name", and file defaults to a NamedFileEntry rather than
 * null.
 */
package com.android.easy.analysis.category.summary;

import com.android.easy.analysis.filesystem.FileEntry;
import com.android.easy.analysis.filesystem.NamedFileEntry;

public class ScanItem {

	public CardInfo info;
	public String nameKey = "name";
	public String path;
	public String label = "";
	public FileEntry file = new NamedFileEntry("");
	public long size;
	public boolean checked;

}
