/*
 * Accepts only non-hidden folders when listing a directory.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.io.FilenameFilter;

public final class DirectoryFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		File f = new File(dir, name);
		return !f.isHidden() && f.isDirectory();
	}
}
