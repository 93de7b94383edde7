/*
 * Loads and sorts a directory listing off the UI thread, then hands it to the activity. execute
 * takes the storage volume and the target item. loadFiles optionally starts a DelayedDialogThread,
 * resolves a null volume from the target's path, lists and sorts the files, then interrupts the
 * delay thread so that a fast load shows no dialog. onPostExecute dismisses any dialog that
 * ShowDialogRunnable created, clamps the restore position and calls showDirectory.
 */
package com.lantevik.filemanager.tasks;

import android.os.AsyncTask;

import com.lantevik.filemanager.CremaActivity;
import com.lantevik.filemanager.CremaApplication;
import com.lantevik.filemanager.LoadingDialog;
import com.lantevik.filemanager.model.FileIndex;
import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileOperationFactory;
import com.lantevik.filemanager.model.FileSource;

import java.util.Collections;
import java.util.List;

public final class FileListLoader extends AsyncTask {

	/**
	 * Package-private together with progressDialog: DelayedDialogThread and ShowDialogRunnable
	 * read the activity and store the dialog here.
	 */
	CremaActivity activity;
    LoadingDialog progressDialog;
    private FileOperationFactory sorter;
    private FileItem target;
    private boolean storeState;
    private boolean showProgress;
    private FileSource volume;
    private int position;
    private boolean isRoot;

    public FileListLoader(CremaActivity cremaActivity, FileOperationFactory comparator,
            int position, boolean storeState, boolean isRoot, boolean showProgress) {
        activity = cremaActivity;
        this.sorter = comparator;
        this.storeState = storeState;
        this.position = position;
        this.isRoot = isRoot;
        this.showProgress = showProgress;
    }

    @Override
    protected final Object doInBackground(Object[] aobj) {
        return loadFiles((FileItem[]) aobj);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        List list = (List) obj;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Clamps the position to the list: with 3 items, position 5 becomes 2, and an empty list
        // gives -1.
        if(list == null) position = 0;
        else if(position >= list.size()) position = list.size() - 1;
        activity.showDirectory(target, list, position, storeState, isRoot);
    }

    private List loadFiles(FileItem[] aobj) {
        Thread showDialogThread = new DelayedDialogThread(this);
        if(showProgress)
        	showDialogThread.start();
        
        volume = (FileSource) aobj[0];
        target = (FileItem) aobj[1];

        // A null target ends the load with a null list, which onPostExecute passes on with
        // position 0.
        if(target == null) return null;
        if(volume == null)
        	volume = CremaApplication.getInstance().findStorage(target.getPath());

        // 파일 리스트 생성
        List list = FileIndex.listFiles(activity, volume, target, isRoot);
        Collections.sort(list, sorter);
        if (showProgress && showDialogThread.isAlive()) {
            try {
            	showDialogThread.interrupt();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
