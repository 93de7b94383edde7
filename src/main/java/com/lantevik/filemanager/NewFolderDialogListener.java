/*
 * Handles the new-folder dialog's buttons. OK creates a folder with the typed name inside the
 * current folder. It then reports the folder to the application as operation 12, through a
 * one-item clipboard whose source is the current folder. Any other button drops the clipboard and
 * dismisses the dialog.
 */
package com.lantevik.filemanager;

import android.view.View;
import android.widget.Toast;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileUtils;
import com.lantevik.filemanager.model.error.FileOperationException;

final class NewFolderDialogListener implements View.OnClickListener {

    private CremaActivity activity;
    private final InputDialog dialog;

    NewFolderDialogListener(CremaActivity activity, InputDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.dialog_ok) {
            String folderName = this.dialog.getInput();
            // A null or empty name shows a toast and returns, leaving the dialog open.
            if (folderName == null || folderName.length() <= 0) {
                Toast.makeText(this.activity, R.string.toast_folder_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                // The path is the current path, a slash and the name. For example, /data/Docs with
                // New gives /data/Docs/New.
                FileUtils.createDirectory(CremaActivity.currentFile.getPath() + "/" + folderName);
                // The dialog is dismissed only after createDirectory returns without throwing.
                this.dialog.dismiss();
                CremaActivity.clipboard = new ClipboardState(CremaActivity.currentFile.getPath());
                CremaActivity.clipboard.source = CremaActivity.currentFile;
                // updateFile builds the item for the new path under the current folder. The
                // current file must be a Directory here, or the cast throws.
                CremaActivity.clipboard.items.add(CremaApplication.updateFile((Directory) CremaActivity.currentFile,
                        CremaActivity.currentFile.getPath() + "/" + folderName));
                CremaActivity.application.onFileOperation(this.activity.getId(), 12, CremaActivity.clipboard);
                // Cleared after reporting, so no later tap reuses this one-item clipboard.
                CremaActivity.clipboard = null;
            } catch (FileOperationException e) {
                // When createDirectory throws, the dialog stays open and the clipboard keeps its
                // earlier value.
                Toast.makeText(this.activity, R.string.toast_folder_not_created, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (CremaActivity.clipboard != null) {
                CremaActivity.clipboard = null;
            }
            this.dialog.dismiss();
        }
    }
}
