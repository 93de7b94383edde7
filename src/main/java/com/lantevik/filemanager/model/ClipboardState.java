/*
 * Holds one operation's selection and result in two lists that start as the same object. items
 * keeps what was selected. files is what the operation works on and, after setFile or the first
 * notifyChanged, what it produced. Testing files == items therefore tells whether any result has
 * been recorded yet.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The selection of one operation and what the operation did to it.
 */
public final class ClipboardState {
	/**
	 * The selected FileItems. Taps add here and select-all adds through files, which is the same
	 * list until an operation replaces files with its result.
	 */
	public final List items = new ArrayList();
	public List files = items;
	/**
	 * The folder the operation ends in, whose list is shown afterwards.
	 */
	public FileItem source;
	/**
	 * The destination folder of a copy or move.
	 */
	public FileItem target;
	/**
	 * The folder the selection was made in.
	 */
	public final String path;

	public ClipboardState(String path) {
		this.path = path;
	}

	/**
	 * Replaces files with the one file an operation made, such as a renamed folder's new path.
	 */
	public final void setFile(File file) {
		// Replaces rather than appends, so any earlier results are dropped.
		files = new ArrayList();
		files.add(file);
	}

	/**
	 * Adds a file that an operation made or removed to its result. The first call starts a new
	 * list, so the selection in items stays as it was.
	 */
	public final void notifyChanged(File file) {
		if (files == items) {
			files = new ArrayList();
		}
		files.add(file);
	}
}
