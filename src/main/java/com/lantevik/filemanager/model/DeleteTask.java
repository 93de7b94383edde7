/*
 * Runs a move off the main thread as a FileConflict. For each selected file it builds the same
 * name in the target, resolves a clash by conflictMode, renames the file, records the new file in
 * the clipboard and publishes the percentage of bytes done. On failure currentIndex stays on the
 * failed item, so the failure message reports how many files moved before it.
 */
package com.lantevik.filemanager.model;

import android.content.Context;

import com.lantevik.filemanager.R;

import java.io.File;

/**
 * Moves each listed file into the target folder; clashing names are handled as the copy handles
 * them.
 */
public final class DeleteTask extends FileConflict {
	private final FileItem targetEntry;
	private final String sourcePrefix;

	public DeleteTask(Context context, ClipboardState state, FileActionListener listener) {
		super(context, state, listener);
		targetEntry = clipboard.target;
		sourcePrefix = clipboard.path;
	}

	@Override
	public final Boolean execute() {
		try {
			// The loop starts at currentIndex, not 0. A cancel stops it before the next file, yet
			// execute still returns true.
			for (; currentIndex < files.size(); currentIndex++) {
				if (cancelFlag.isCancelled()) {
					break;
				}
				File activeFile = (File) files.get(currentIndex);
				// The size is read before the rename, because afterwards activeFile names a path
				// that no longer exists.
				long size = activeFile.length();
				File newFile = new File(targetEntry.getAbsolutePath(), activeFile.getName());
				// A file already present in the target counts as a conflict; moving a file onto
				// itself does not.
				if (newFile.exists() && !newFile.equals(activeFile)) {
					conflictCount++;
					// Mode 501 deletes the existing file first and 502 picks a free name. With no
					// mode chosen, the task stops with false at this file.
					if (conflictMode == 501) {
						FileUtils.deleteFile(newFile);
					} else if (conflictMode == 502) {
						newFile = new File(FileUtils.uniquePath((Directory) targetEntry, sourcePrefix, activeFile));
					} else {
						return false;
					}
				}
				// False means the new name is taken or ends in /. A rename the system refuses
				// throws and ends in the catch below.
				if (!FileUtils.rename(activeFile.getAbsolutePath(), newFile.getAbsolutePath())) {
					return false;
				}
				clipboard.notifyChanged(newFile);
				// For example, with totalSize 400 and files of 100 and 300 bytes, the first file
				// publishes MoveTask.percent(100, 400) and the second percent(400, 400).
				processedSize += size;
				publishProgress(MoveTask.percent(processedSize, totalSize));
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@Override
	public final String getProgressMessage(final int progress) {
		return activity.getResources().getString(R.string.moving_progress, progress, files.size());
	}

	@Override
	public final String getResultMessage(final boolean success) {
		if (!success) {
			return activity.getString(R.string.move_result_failure, files.size(), currentIndex);
		}
		// Any chosen mode gives a partial message with conflictCount, even when no clash arose;
		// 502 uses the copy wording.
		if (conflictMode == 502) {
			return activity.getString(R.string.copy_paste_partial, files.size(), conflictCount);
		}
		if (conflictMode == 501) {
			return activity.getString(R.string.move_paste_partial, files.size(), conflictCount);
		}
		return activity.getString(R.string.move_result_success, files.size());
	}

	@Override
	public final String getSizeMessage() {
		return activity.getResources().getString(R.string.moving_size_progress, FileUtils.formatSize(totalSize - processedSize));
	}

	@Override
	public final int getTaskType() {
		return 303;
	}

	@Override
	public final FileItem getTarget() {
		return targetEntry;
	}
}
