/*
 * A storage root shown at the top of the tree: a root-level folder that can be expanded, reports
 * no size or date, and converts between absolute paths and paths relative to itself. Its location
 * code marks some roots as special.
 */
package com.lantevik.filemanager.model;

import android.os.Environment;

import java.io.File;
import java.util.Date;

public final class FileSource extends Directory {
	private final int location;

	public FileSource(File root, int location, boolean marked) {
		// The id is the root path's checksum and the location stored is 2.
		this(computeChecksum(root), root, 2, marked);
	}
	
	public FileSource(Long fileId, File root, int location, boolean marked) {
		super(fileId, root);
		this.location = location;
		// lastSegment is cleared, so getShortName returns null for a root.
		lastSegment = null;
	}

	@Override
	public final boolean isDirectory() {
		return true;
	}

	@Override
	public final boolean isExpandable() {
		return true;
	}
	
	public final String replaceRoot(final String item) {
		// The root path is used as a regular expression; /sdcard/DCIM under root /sdcard gives
		// sdcard/DCIM.
		return item.replaceFirst(getAbsolutePath(), getName());
	}

	public final boolean isUnderRoot(final String item) {
		// A plain string prefix test; null is never under the root.
		return (item != null) && item.startsWith(getAbsolutePath());
	}

	/**
	 * True for a storage other than the primary external storage, such as an SD card.
	 */
	public final boolean isSdCard() {
		return !Environment.getExternalStorageDirectory().getAbsolutePath().equals(getAbsolutePath());
	}

	/**
	 * The path below the root: /sdcard/DCIM/Camera under /sdcard gives /DCIM/Camera, the root
	 * itself gives "".
	 */
	public final String getRelativePath(final String item) {
		// item must be at least as long as the root path, else substring throws.
		return item.substring(getAbsolutePath().length());
	}

	@Override
	public final long getSize() {
		return 0;
	}

	@Override
	public final String getPath() {
		return this.path;
	}

	@Override
	public final Date getModified() {
		return null;
	}

	public final boolean isSpecialLocation() {
		return (location == 1) || (location == 4) || (location == 5);
	}
}
