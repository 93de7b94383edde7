/*
 * Handles the rename dialog's buttons. OK renames the first clipboard item to the typed name. On
 * success it leaves action mode and clears the selection and clipboard. On refusal it shows a
 * toast and keeps the mode. Any other button drops the clipboard, and every path dismisses the
 * dialog except a thrown rename.
 */
package com.lantevik.filemanager;

import android.view.View;
import android.widget.Toast;

import com.lantevik.filemanager.model.FileItem;
import com.lantevik.filemanager.model.FileUtils;
import com.lantevik.filemanager.model.error.FileOperationException;

import java.io.File;

final class PasteDialogListener implements View.OnClickListener {

    private CremaActivity activity;
    private final InputDialog dialog;

    PasteDialogListener(CremaActivity activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            boolean result;
            String name = this.dialog.getInput();
            // The clipboard must be non-null and hold at least one item, or this line throws.
            FileItem source = (FileItem) CremaActivity.clipboard.items.get(0);
            try {
                // childPath(name) gives the target path for the new name. rename returns false
                // when it refuses rather than throwing.
                result = FileUtils.rename(source.getPath(), source.childPath(name));
                // A directory rename is reported to the application as operation 13 with the
                // clipboard. A file rename, or a refused one, only refreshes the activity.
                if (result && source.isDirectory()) {
                    CremaActivity.clipboard.source = CremaActivity.currentFile;
                    // The clipboard now points at the renamed folder. For example, current folder
                    // /a and name b give /a/b.
                    CremaActivity.clipboard.setFile(new File(CremaActivity.currentFile.getPath(), name));
                    CremaActivity.application.onFileOperation(this.activity.getId(), 13, CremaActivity
                            .clipboard);
                } else {
                    this.activity.reload();
                }
            } catch (FileOperationException ex) {
                ex.printStackTrace();
                Toast.makeText(this.activity, R.string.toast_rename_error, Toast.LENGTH_SHORT).show();
                // Returning here skips dismiss, so the dialog stays open and the clipboard is kept
                // after an error.
                return;
            }
            if (!result) {
                // After a refused rename the action mode and clipboard stay as they were, so
                // another item can be tried.
                Toast.makeText(this.activity, R.string.toast_rename_refused, Toast.LENGTH_SHORT).show();
            } else {
                CremaActivity.actionMode = 0;
                this.activity.setupActionBar();
                CremaActivity.clearSelectionCount();
                CremaActivity.fileAdapter.setSelectionMode(false);
                CremaActivity.clipboard = null;
            }
        } else {
            CremaActivity.clipboard = null;
        }
        this.dialog.dismiss();
    }
}
