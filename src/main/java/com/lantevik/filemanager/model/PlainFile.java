/*
 * The FileItem for anything that is not a folder. Size and modified date are read from disk on
 * every call, so they follow changes to the file, and getExtra returns the extension.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.util.Date;

/**
 * A plain file in a folder's list. Its extension is its icon type.
 */
public final class PlainFile extends FileItem {

	public PlainFile(Long fileId, Long parentId, int depth, File file) {
		super(fileId, parentId, depth, file);
	}

	@Override
	public final boolean isDirectory() {
		return false;
	}

	@Override
	public final Date getModified() {
		// A missing file gives lastModified 0, so its date is the epoch.
		return new Date(toFile().lastModified());
	}

	@Override
	public final long getSize() {
		return toFile().length();
	}

	@Override
	public final String getPath() {
		return path;
	}

	@Override
	public final String getExtra() {
		return getExtension();
	}
}
