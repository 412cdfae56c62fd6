/*
 * Holds a name, length and modified time that app entries use in place of disk values when
 * present.
 */
package com.android.easy.analysis.filesystem;

public class FileMeta {

	private String name;

	private long   length;

	private long   modified;

	public String getName() {
		return name;
	}

	public long getLength() {
		return length;
	}

	public long getModified() {
		return modified;
	}

}
