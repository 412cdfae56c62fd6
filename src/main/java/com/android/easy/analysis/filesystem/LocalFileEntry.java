/*
 * Builds an entry from a java.io.File, reading its name, size, modification time and folder or
 * file type from disk at construction. For directories it can also store, under the child_count
 * attribute, the number of entries whose names do not start with a dot.
 */
package com.android.easy.analysis.filesystem;

import android.net.LocalSocket;

import java.io.File;

public class LocalFileEntry extends BaseFileEntry {

	public LocalFileEntry(File file) {
		this(null, file, false);
	}

	public LocalFileEntry(LocalSocket socket, File file,
			boolean computeChildCount) {
		this(socket, file, computeChildCount, -1);
	}

	public LocalFileEntry(LocalSocket socket, File file,
			boolean computeChildCount, long duration) {
		super(file.getPath());

		// No name is set yet at this point, so setName only records it and does not edit the path
		// or uri.
		setName(file.getName());
		size = file.length();
		modified = file.lastModified();

		this.duration = duration;
		this.loaded = false;

		if (file.isDirectory()) {
			this.type = FileType.FOLDER;

			if (this.getAttribute("child_count") == null
					&& computeChildCount) {
				// listFiles returns null when the listing fails, and in that case no count is
				// stored.
				File[] files = file.listFiles(new HiddenFileFilter(this));
				if (files != null) {
					this.putAttribute("child_count", Integer.valueOf(files.length));
				}
			}
		} else {
			this.type = FileType.FILE;
		}
	}

	public boolean exists3() {
		File file = new File(getPath());
		return file.exists();
	}
}
