/*
 * Runs on the UI thread and, unless the activity is finishing, shows a loading dialog and stores
 * it on the loader so that onPostExecute can dismiss it.
 */
package com.lantevik.filemanager.tasks;

import com.lantevik.filemanager.LoadingDialog;

final class ShowDialogRunnable implements Runnable {
    private DelayedDialogThread delayThread;

    ShowDialogRunnable(DelayedDialogThread delayedDialogThread1)
    {
        delayThread = delayedDialogThread1;
    }
    @Override
    public final void run()
    {
    	if(delayThread.owner.activity.isFinishing() == false){
    		delayThread.owner.progressDialog = LoadingDialog.showLoading(delayThread.owner.activity, "", true, null);
    	}        	
    }
}
