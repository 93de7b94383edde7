/*
 * Click listener for TaskProgressDialog's button that closes the dialog only when the clicked view
 * has the progress_button id; other views are ignored.
 */
package com.lantevik.filemanager;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener
{

    DismissDialogClickListener(TaskProgressDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if(view.getId() == R.id.progress_button)
            dialog.dismiss();
    }

    private TaskProgressDialog dialog;
}
