/*
 * Click listener for an InputDialog that dismisses it only when the clicked view has the
 * dialog_close id; clicks on any other view it is set on do nothing.
 */
package com.lantevik.filemanager;

import android.view.View;

final class CancelDialogClickListener implements View.OnClickListener
{
    CancelDialogClickListener(InputDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        if(view.getId() == R.id.dialog_close)
            dialog.dismiss();
    }

    private InputDialog dialog;
}
