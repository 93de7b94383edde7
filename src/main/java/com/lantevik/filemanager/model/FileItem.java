/*
 * Base class for file and folder entries, holding an id, its parent's id, a tree depth and the
 * absolute path with its name. Ids are checksums of absolute paths, falling back to -1 when the
 * hashing algorithm is missing. Two items are equal when they are of the same class and share a
 * path, and the hash code comes from the path too, so items behave as keys by path. Subclasses
 * supply the type, size and date.
 */
package com.lantevik.filemanager.model;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.Serializable;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;

public abstract class FileItem implements Serializable {
	protected final Long fileId;
	private Long parentId;
	protected String lastSegment;

	protected final int depth;
	protected String name;
	/**
	 * The title shown in the list when set; otherwise the name.
	 */
	protected String displayName;
	protected String path;

	public FileItem(final Long fileId, final Long parentId, final int depth, final File file) {
		this.fileId = fileId;
		this.parentId = parentId;
		this.depth = depth;
		if (file != null) {
			path = file.getAbsolutePath();
			name = file.getName();
			// The text after the last slash; for /sdcard/DCIM it is DCIM.
			lastSegment = path.substring(path.lastIndexOf("/") + 1, path.length());
		}
	}

	public FileItem(final FileItem entry) {
		// displayName, marked and checked are not carried over to the copy.
		fileId = entry.fileId;
		parentId = entry.parentId;
		depth = entry.depth;
		path = entry.path;
		name = entry.name;
		lastSegment = entry.lastSegment;
	}

	/**
	 * Maps a path to a long id; -1 means the algorithm was unavailable, so several files can share
	 * that value.
	 */
	public static long computeChecksum(final File file) {
		long fileChecksum;
		try {
			fileChecksum = PathChecksum.compute(file.getAbsolutePath());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			fileChecksum = -1;
		}
		return fileChecksum;
	}

	public static String parentOf(final String path) {
		// /a/b gives /a and /a gives the empty string; a path with no slash makes substring throw.
		return path.substring(0, path.lastIndexOf("/"));
	}

	public static long checksumOf(final String s) {
		long checksum;
		try {
			checksum = PathChecksum.compute(s);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			checksum = -1;
		}
		return checksum;
	}

	public final Bitmap loadThumbnail(final Context c) {
		return FileIconCache.getInstance(c).getIcon(c, getTypeName(), path);
	}

	public final void setMarked(final boolean isMarked) {
		this.marked = isMarked;
	}

	public abstract boolean isDirectory();

	public final void setChecked(final boolean isChecked) {
		this.checked = isChecked;
	}

	public abstract Date getModified();

	public abstract long getSize();

	public void setName(String newName) {
		this.name = newName;
	}

	@Override
	public boolean equals(final Object other) {
		boolean isEqual = false;
		if (this == other) {
			isEqual = true;
		} else {
			// Exact class match: a Directory never equals a FileSource with the same path.
			isEqual = ((other != null) && (getClass() == other.getClass()));
			if (isEqual) {
				final FileItem entry = (FileItem) other;
				if (path == null) {
					isEqual = entry.path == null;
				} else {
					isEqual = (path.equals(entry.path));
				}
			}
		}
		return isEqual;
	}

	public abstract String getPath();

	public final String childPath(String childName) {
		// Builds on the parent path, so it names a sibling: an item at /a/b with c gives /a/c.
		return (new StringBuilder(String.valueOf(getParentPath()))).append("/").append(childName).toString();
	}

	@Override
	public int hashCode() {
		// Based on the path, matching equals; path must not be null here or the File constructor
		// throws.
		File f = new File(path);
		int j = 31 + f.hashCode();
		return j;
	}

	public String getExtra() {
		return null;
	}

	public String getTypeName() {
		// Defaults to getExtra; the value keys the icon lookup in loadThumbnail.
		return getExtra();
	}

	public final File toFile() {
		return new File(path);
	}

	public final String getAbsolutePath() {
		return path;
	}

	public String getParentPath() {
		return path.substring(0, path.lastIndexOf("/"));
	}

	public final String getName() {
		return name;
	}

	public final String getShortName() {
		return lastSegment;
	}

	public final boolean isMarked() {
		return marked;
	}

	public final boolean isChecked() {
		return checked;
	}

	/**
	 * The lowercase text after the name's last dot, or null without one: "A.JPG" gives "jpg".
	 */
	public String getExtension() {
		int dot = (name == null) ? -1 : name.lastIndexOf('.');
		return (dot < 0) ? null : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	public final String getTitle() {
		return (displayName != null) ? displayName : name;
	}

	public boolean isFile() {
		return !isDirectory();
	}

	/**
	 * True once the item is gone from disk, as after a delete or a move.
	 */
	public final boolean isDeleted() {
		return !toFile().exists();
	}

	/**
	 * True when the item holds its folder's entries in memory.
	 */
	public boolean isLoaded() {
		return false;
	}

	/**
	 * True for the up entry that leads a folder's list.
	 */
	public boolean isNavDirectory() {
		return false;
	}

	public boolean isVirtual() {
		return false;
	}

	public final Long getFileId() {
		return fileId;
	}

	public final Long getParentId() {
		return parentId;
	}

	public final int getDepth() {
		return depth;
	}

	/**
	 * Selection flags set by setMarked and setChecked; false until set.
	 */
	private boolean marked;
	private boolean checked;
}
