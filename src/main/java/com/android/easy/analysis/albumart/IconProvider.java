/*
 * Contract for supplying a Drawable for a FileEntry, plus the extensions it handles.
 */
package com.android.easy.analysis.albumart;

import android.graphics.drawable.Drawable;

import com.android.easy.analysis.filesystem.FileEntry;

public interface IconProvider {
	public String[] getSupportedExtensions();

	public Drawable getIcon(FileEntry node);

}
