/*
 * Accepts only non-hidden regular files, as used for a folder's file count and size.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.io.FilenameFilter;

public final class FileOnlyFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String filename) {
		File f = new File(dir, filename);
		return !f.isHidden() && f.isFile();
	}
}
