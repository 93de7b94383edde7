/*
 * Static file-system helpers for the operations: size formatting, name-clash checks, folder
 * creation, rename, recursive delete and free-name generation. Failures of create and rename
 * surface as FileOperationException, while deletes report through booleans.
 */
package com.lantevik.filemanager.model;

import com.lantevik.filemanager.model.error.FileOperationException;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * File system helpers of the file operations.
 */
public final class FileUtils {

	private FileUtils() {
	}

	/**
	 * 1023 gives "1023 B", 1536 gives "1.5 KB".
	 */
	public static String formatSize(long size) {
		if (size < 1024) {
			return size + " B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size;
		// Tracing 1536: one division gives 1.5 with unit 0, so "1.5 KB". Five gibibytes take three
		// divisions and give "5.0 GB". The loop stops at TB, so larger sizes show as many TB.
		int unit = -1;
		do {
			value /= 1024;
			unit++;
		} while (value >= 1024 && unit < units.length - 1);
		return String.format(Locale.US, "%.1f %s", value, units[unit]);
	}

	/**
	 * True when an item of the list has the same name as an entry of the target folder.
	 */
	public static boolean hasConflict(FileItem target, List items) {
		if (target == null || items == null) {
			return false;
		}
		for (Iterator it = items.iterator(); it.hasNext();) {
			FileItem item = (FileItem) it.next();
			// Names are checked against the target's path only, so a folder's contents are not
			// compared.
			if (new File(target.getPath(), item.getName()).exists()) {
				return true;
			}
		}
		return false;
	}

	public static void createDirectory(String path) throws FileOperationException {
		File dir = new File(path);
		// An existing path also throws, so creating a folder that is already there counts as a
		// failure.
		if (dir.exists() || !dir.mkdirs()) {
			throw new FileOperationException(dir);
		}
	}

	/**
	 * False refuses the rename: the new name is empty or already taken. A rename the system
	 * refuses throws.
	 */
	public static boolean rename(String from, String to) throws FileOperationException {
		File dest = new File(to);
		// A path that ends in / comes from an empty new name.
		if (to.endsWith("/") || dest.exists()) {
			return false;
		}
		File source = new File(from);
		if (!source.renameTo(dest)) {
			throw new FileOperationException(source);
		}
		return true;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(File file) {
		// Children are deleted first, because a folder only deletes when empty. Their results are
		// ignored, and only the top delete's result is returned. For a plain file listFiles gives
		// null, which skips the loop.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean deletePath(String path) {
		return deleteFile(new File(path));
	}

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/**
	 * A free path in the target for the file, which lies under sourcePrefix: "a.txt" becomes
	 * "a (1).txt", then "a (2).txt".
	 */
	public static String uniquePath(Directory target, String sourcePrefix, File file) {
		// relative keeps the file's path below sourcePrefix, so the candidate keeps its subfolder
		// inside the target. For example, /s/src/d/a.txt with prefix /s/src into /t wants
		// /t/d/a.txt and yields /t/d/a (1).txt.
		String relative = file.getAbsolutePath().substring(sourcePrefix.length());
		File wanted = new File(target.getAbsolutePath() + relative);
		String name = wanted.getName();
		// A folder's name is never split at a dot, and neither is a name whose only dot comes
		// first, as in .profile (dot must be above 0).
		int dot = file.isDirectory() ? -1 : name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File candidate;
		int n = 1;
		// Counting starts at 1 even when the wanted name itself is free, so the result always
		// carries a number.
		do {
			candidate = new File(wanted.getParentFile(), base + " (" + n + ")" + ext);
			n++;
		} while (candidate.exists());
		return candidate.getAbsolutePath();
	}
}
