/*
 * Posts copy progress after an item finishes, as finished bytes over the total, in percent.
 */
package com.lantevik.filemanager.model;

final class CopyProgressUpdater implements Runnable {
	private MoveTask task;

	CopyProgressUpdater(MoveTask m) {
		task = m;
	}

	@Override
	public final void run() {
		task.publishProgress(MoveTask.percent(task.processedSize, task.totalSize));
	}
}
