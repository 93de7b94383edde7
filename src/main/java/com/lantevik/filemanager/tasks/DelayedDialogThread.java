/*
 * Waits 100 ms, then posts ShowDialogRunnable to the owner's UI thread, so a loading dialog
 * appears only for slow loads; an interrupt during the wait skips the dialog.
 */
package com.lantevik.filemanager.tasks;

final class DelayedDialogThread extends Thread {
	FileListLoader owner;
	DelayedDialogThread(FileListLoader fileloader)
	{
		owner = fileloader;
	}
    @Override
    public final void run()
    {
        try {
            //0.1초 뒤에 표시.
            Thread.sleep(100L);
            if(this.isInterrupted() == false){
            	owner.activity.runOnUiThread(new ShowDialogRunnable(this));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
