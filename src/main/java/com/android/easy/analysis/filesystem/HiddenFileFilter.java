/*
 * A filename filter that drops names starting with a dot. The folder it is given is stored but
 * never read.
 */
package com.android.easy.analysis.filesystem;

import java.io.File;
import java.io.FilenameFilter;

class HiddenFileFilter implements FilenameFilter {

	final LocalFileEntry folder;

	HiddenFileFilter(LocalFileEntry fileEntry) {
		this.folder = fileEntry;
	}

	@Override
	public boolean accept(File dir, String filename) {
		return !filename.startsWith(".");
	}
}
