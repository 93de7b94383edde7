/*
 * Posts overall copy progress mid-file: bytes of the current file so far plus bytes of finished
 * items, as a percent of the total.
 */
package com.lantevik.filemanager.model;

final class ChunkProgressUpdater implements Runnable {
	private MoveTask task;

	ChunkProgressUpdater(MoveTask m) {
		task = m;
	}

	@Override
	public final void run() {
		task.publishProgress(MoveTask.percent(task.bytesCopied + task.processedSize, task.totalSize));
	}
}
