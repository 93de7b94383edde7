/*
 * Click listener that empties the given InputDialog's input field on any click, whatever view was
 * clicked.
 */
package com.lantevik.filemanager;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener
{

    ClearTextClickListener(InputDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view)
    {
        dialog.input.setText("");
    }

    private InputDialog dialog;
}
