/*
 * Copies the clipboard's items under a target folder, keeping each item's path below the source
 * prefix. The constructor flattens the selection into one list, each folder before its contents,
 * and totals the file bytes; execute then walks that list from currentIndex, making folders and
 * copying files in 2048-byte channel transfers while posting progress to the UI thread. Existing
 * targets are handled by conflictMode: 501 replaces the target, 502 writes beside it under a
 * unique path. A cancel ends the run as a success; a size mismatch or an exception ends it as a
 * failure.
 */
package com.lantevik.filemanager.model;

import android.content.Context;

import com.lantevik.filemanager.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MoveTask extends FileConflict {
	/**
	 * Bytes of the current file copied so far; reset for each file and read by
	 * ChunkProgressUpdater.
	 */
	long bytesCopied = 0;
	/**
	 * The folder the items were taken from; its length is cut from each source path.
	 */
	private String sourcePrefix;
	private FileItem targetEntry;

	public MoveTask(Context context, ClipboardState state, FileActionListener listener) {
		super(context, state, listener);
		targetEntry = clipboard.target;
		sourcePrefix = clipboard.path;
		// A copied folder brings everything below it, each folder listed before what it holds.
		List selected = new ArrayList(files);
		files.clear();
		totalSize = 0;
		for (Iterator it = selected.iterator(); it.hasNext();) {
			addTree((File) it.next());
		}
	}

	private void addTree(File file) {
		// Added before its children, so the copy makes a folder before writing into it.
		files.add(file);
		if (file.isFile()) {
			totalSize += file.length();
		}
		// listFiles gives null for a plain file, which ends the recursion; with no filter, hidden
		// entries are included.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				addTree(child);
			}
		}
	}

	private long copyFile(File infile, File outfile) throws IOException {
		long readed = 0;
		if (!infile.isDirectory()) {
			// Reset so mid-file progress counts only this file's bytes.
			bytesCopied = 0;
			// Both streams close even when the transfer fails midway.
			try (FileInputStream in = new FileInputStream(infile);
					FileOutputStream out = new FileOutputStream(outfile)) {
				FileChannel inChannel = in.getChannel();
				FileChannel outChannel = out.getChannel();
				// The loop runs until the whole source size has moved, since transferTo may move
				// less than asked.
				readed = inChannel.size();
				while (bytesCopied < readed) {
					long count = 2048;
					// Moves at most 2048 bytes from the current offset per pass; a 5000-byte file
					// takes three passes.
					bytesCopied += inChannel.transferTo(bytesCopied, count, outChannel);
					activity.runOnUiThread(new ChunkProgressUpdater(this));
				}
			}
		} else {
			// A folder is created only if missing, and 0 bytes are returned for it.
			if (!outfile.exists()) {
				outfile.mkdir();
			}
		}
		// Returns the source size read at the start, or 0 for a folder.
		return readed;
	}

	@Override
	public final Boolean execute() {
		boolean success = false;
		try {
			if ((files != null) && (files.size() > 0)) {
				final int count = files.size();
				do {
					// A cancel ends the run as a success, leaving currentIndex at the next item.
					if (cancelFlag.isCancelled()) {
						success = true;
						break;
					}
					// Running past the last item is the normal successful end.
					if (currentIndex >= count) {
						success = true;
						break;
					}
					final File activeFile = (File) files.get(currentIndex);
					// The path below sourcePrefix is kept. For example, /a/x/f with prefix /a/x
					// and target /b gives /b/f.
					final String newPath = targetEntry.getAbsolutePath() + activeFile.getAbsolutePath().substring(sourcePrefix.length());
					long writeSize = 0;
					if (FileUtils.exists(newPath)) {
						// A free path beside the existing one, used as the copy's destination in
						// both conflict modes.
						final String parent = FileUtils.uniquePath((Directory) targetEntry, sourcePrefix, activeFile);
						if (conflictMode == 501) {
							// Replacing a folder merges into it: the folder is kept or made, and
							// its contents are handled later as their own items.
							if (activeFile.isDirectory()) {
								File newDir = new File(newPath);
								if (!newDir.exists()) {
									newDir.mkdir();
								}
								clipboard.notifyChanged(newDir);
							} else {
								// The file is written to the free path first, then the old one is
								// deleted and the copy renamed into place.
								writeSize = copyFile(activeFile, new File(parent));
								FileUtils.deletePath(newPath);
								FileUtils.rename(parent, newPath);
								clipboard.notifyChanged(new File(newPath));
							}
						} else if (conflictMode == 502) {
							File newFile = new File(parent);
							writeSize = copyFile(activeFile, newFile);
							clipboard.notifyChanged(newFile);
						}
						// Counts every existing target, whatever the mode.
						conflictCount++;
					} else {
						File newFile = new File(newPath);
						writeSize = copyFile(activeFile, newFile);
						clipboard.notifyChanged(newFile);
					}
					// A file whose written size differs from its length ends the loop with success
					// false and currentIndex on that file; with a conflict mode other than 501 or
					// 502 nothing is written, so a non-empty file stops here too.
					if (activeFile.isFile() && (writeSize != activeFile.length())) {
						break;
					}
					// processedSize counts finished items only; ChunkProgressUpdater adds
					// bytesCopied for the current one.
					processedSize += writeSize;
					currentIndex++;
					activity.runOnUiThread(new CopyProgressUpdater(this));
				} while (true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	@Override
	public final String getProgressMessage(final int progress) {
		return activity.getResources().getString(R.string.moving_progress, progress, files.size());
	}

	@Override
	public final String getResultMessage(final boolean success) {
		String string;
		if (success) {
			// After conflicts, modes 502 and 501 get their own partial messages; other modes fall
			// through to the plain success text.
			if (conflictCount > 0) {
				if (conflictMode == 502) {
					return activity.getString(R.string.copy_paste_partial, files.size(), conflictCount);
				}
				if (conflictMode == 501) {
					return activity.getString(R.string.move_paste_partial, files.size(), conflictCount);
				}
			}
			string = activity.getString(R.string.move_result_success, files.size());
		} else {
			// currentIndex is the number of items done before the stop.
			string = activity.getString(R.string.move_result_failure, files.size(), currentIndex);
		}
		return string;
	}

	@Override
	public final String getSizeMessage() {
		return activity.getResources().getString(R.string.moving_size_progress, FileUtils.formatSize(totalSize - processedSize));
	}

	@Override
	public final int getTaskType() {
		return 301;
	}

	@Override
	public final FileItem getTarget() {
		return targetEntry;
	}

	public static int percent(long part, long whole) {
		// Truncating integer percent: 1500 of 4000 gives 37. A whole of 0, as for empty files or
		// folders alone, is all done.
		return (whole == 0) ? 100 : (int) (((100 * part) / whole));
	}
}
