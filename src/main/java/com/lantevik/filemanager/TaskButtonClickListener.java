/*
 * Click handler for the conflict dialog's two buttons. Each button sets the conflict's resolution
 * and then runs the conflict.
 */
package com.lantevik.filemanager;

import android.view.View;

import com.lantevik.filemanager.model.FileConflict;

/**
 * Resolves a file conflict: 501 overwrites, 502 keeps both. Both then execute the task with no
 * arguments.
 */
final class TaskButtonClickListener implements View.OnClickListener {

    private final FileConflict task;

    /**
     * The activity is not kept; only the conflict task is stored.
     */
    TaskButtonClickListener(CremaActivity activity, FileConflict task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.file_type_button:
                this.task.setResolution(501);
                this.task.execute(new String[0]);
                return;
            case R.id.extensions_button:
                this.task.setResolution(502);
                this.task.execute(new String[0]);
                return;
            // Any other view id leaves the task unresolved and not executed.
            default:
        }
    }
}
