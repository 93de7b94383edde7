/*
 * Deletes each listed file or folder in turn, telling the clipboard of each removal and reporting
 * progress as a count of deletions; the first failed delete ends the run.
 */
package com.lantevik.filemanager.model;

import android.content.Context;

import com.lantevik.filemanager.R;

import java.io.File;
import java.util.List;

public final class CopyTask extends FileConflict {
	/**
	 * Number deleted so far; the failure message reports it as the count done.
	 */
	private int deletedCount = 0;

	public CopyTask(Context context, ClipboardState state, FileActionListener l) {
		super(context, state, l);
	}

	@Override
	public final Boolean execute() {
		boolean success = true;
		try {
			processedSize = 0;
			for (File f : (List<File>) files) {
				// Entries already gone are skipped and do not count as deleted.
				if (!f.exists()) {
					continue;
				}
				// The size is read before deleteFile, while the file is still there.
				long size = f.isFile() ? f.length() : 0;
				success = FileUtils.deleteFile(f);
				processedSize += size;
				if (success) {
					clipboard.notifyChanged(f);
					// The count is published before it is incremented, so the first deletion
					// reports 0.
					publishProgress(deletedCount);
					deletedCount++;
				} else {
					// Stops at the first failure; success stays false and deletedCount holds how
					// many went before.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		}
		// An empty list returns true.
		return success;
	}

	@Override
	public final String getProgressMessage(final int progress) {
		return activity.getResources().getString(R.string.delete_progress, progress, files.size());
	}

	@Override
	public final String getResultMessage(final boolean isSuccess) {
		if (isSuccess) {
			return activity.getString(R.string.delete_result_success, files.size());
		} else {
			return activity.getString(R.string.delete_result_failure, files.size(), deletedCount);
		}
	}

	@Override
	public final String getSizeMessage() {
		// Shows the bytes still to go: totalSize less the sizes of the files deleted so far.
		return activity.getResources().getString(R.string.moving_size_progress, FileUtils.formatSize(totalSize - processedSize));
	}

	@Override
	public final int getTaskType() {
		return 302;
	}

	@Override
	public final FileItem getTarget() {
		return null;
	}
}
