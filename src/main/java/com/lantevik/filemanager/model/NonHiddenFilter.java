/*
 * Accepts every entry that is not hidden, files and folders alike.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.io.FilenameFilter;

public final class NonHiddenFilter implements FilenameFilter {
	@Override
	public final boolean accept(File dir, String name) {
		File f = new File(dir, name);
		return !f.isHidden();
	}
}
