/*
 * The base of the file tasks, built on AsyncTask. The constructor converts the clipboard's files
 * into Files and sums their lengths into totalSize. setActivity and setResolution must be called
 * before execute. onPreExecute opens the progress dialog on the main thread, doInBackground runs
 * the subclass's execute, and published percentages update the title, bar and size text.
 * onPostExecute fills the bar, shows the result, points clipboard.source at the target and calls
 * the listener.
 */
package com.lantevik.filemanager.model;

import android.content.Context;
import android.os.AsyncTask;

import com.lantevik.filemanager.CremaActivity;
import com.lantevik.filemanager.TaskProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A file task over the clipboard's selection. execute(new String[0]) starts it from the main
 * thread; the subclass's execute() does the work off it while a TaskProgressDialog shows the
 * progress, then shows the result and calls the listener.
 */
public abstract class FileConflict extends AsyncTask<String, Integer, Boolean> {
	protected CremaActivity activity;
	protected final ClipboardState clipboard;
	protected final List files = new ArrayList();
	protected long processedSize = 0;
	protected long totalSize = 0;
	protected int currentIndex = 0;
	protected int conflictMode = 0;
	protected int conflictCount = 0;
	protected final CancelFlag cancelFlag = new CancelFlag();
	private final FileActionListener listener;
	private TaskProgressDialog dialog;

	public FileConflict(Context context, ClipboardState state, FileActionListener listener) {
		this.clipboard = state;
		this.listener = listener;
		for (Iterator it = state.files.iterator(); it.hasNext();) {
			File file = ((FileItem) it.next()).toFile();
			files.add(file);
			// totalSize is fixed here, before any work, so later progress is measured against the
			// selection's size at construction.
			totalSize += file.length();
		}
	}

	/**
	 * Must be set before execute, because onPreExecute builds the dialog with this activity and
	 * the subclasses read their strings through it.
	 */
	public final void setActivity(CremaActivity activity) {
		this.activity = activity;
	}

	/**
	 * 501 overwrites the clashing files, 502 keeps both under a free name.
	 */
	public final void setResolution(int mode) {
		conflictMode = mode;
	}

	/**
	 * 301 copy, 302 delete, 303 move.
	 */
	public final int getOperationType() {
		return getTaskType();
	}

	public abstract int getTaskType();

	public abstract FileItem getTarget();

	public abstract Boolean execute();

	public abstract String getProgressMessage(int progress);

	public abstract String getSizeMessage();

	public abstract String getResultMessage(boolean success);

	/**
	 * Boxes a single int for AsyncTask.publishProgress and opens it to callers in this package;
	 * the value arrives in onProgressUpdate on the main thread.
	 */
	final void publishProgress(int progress) {
		super.publishProgress(progress);
	}

	@Override
	protected final void onPreExecute() {
		dialog = new TaskProgressDialog(activity);
		// The maximum is 100 because the subclasses publish percentages.
		dialog.setMaxProgress(100);
		dialog.setTitle(getProgressMessage(0));
		dialog.setMessage(getSizeMessage());
		dialog.show();
	}

	@Override
	protected final Boolean doInBackground(String... params) {
		// Runs on AsyncTask's background thread, so the subclass's execute must not touch views.
		return execute();
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		dialog.setTitle(getProgressMessage(values[0]));
		// The updaters publish from the UI thread, so their updates can come after the result:
		// those still end the title, but leave the result message and its full bar.
		if (getStatus() == Status.FINISHED) {
			return;
		}
		dialog.setProgress(values[0]);
		dialog.setMessage(getSizeMessage());
	}

	/**
	 * The operation ends in its target folder, or for a delete in the folder shown.
	 */
	@Override
	protected final void onPostExecute(Boolean success) {
		// The bar is filled whether or not the task succeeded.
		dialog.setProgress(100);
		dialog.setMessage(getResultMessage(success));
		// After a move, source becomes the target folder, which the listener then lists.
		clipboard.source = clipboard.target;
		// With nothing done, files still holds the selection, not the result.
		if (clipboard.files == clipboard.items) {
			clipboard.files = new ArrayList();
		}
		// The listener runs only after source and files are settled, so it sees the final state.
		listener.onFinish();
	}
}
