/*
 * Checked exception holding a list that starts with the one file whose operation failed.
 */
package com.lantevik.filemanager.model.error;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FileOperationException extends Exception {

	private List files;
	
	public FileOperationException(File file) {
		files = new ArrayList();
		files.add(file);
	}
}
