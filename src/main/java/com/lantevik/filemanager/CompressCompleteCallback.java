/*
 * Completion listener for compression. On finish it leaves action mode, rebuilds the action bar,
 * clears the selection, reports operation 15 with the clipboard, then drops the clipboard. Start
 * does nothing.
 */
package com.lantevik.filemanager;

import com.lantevik.filemanager.model.FileActionListener;

final class CompressCompleteCallback implements FileActionListener {

    private CremaActivity activity;

    CompressCompleteCallback(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        CremaActivity.actionMode = 0;
        this.activity.setupActionBar();
        CremaActivity.clearSelectionCount();
        CremaActivity.fileAdapter.setSelectionMode(false);
        CremaActivity.application.onFileOperation(this.activity.getId(), 15, CremaActivity
                .clipboard);
        // Dropped only after reporting, so the application receives the selection first.
        CremaActivity.clipboard = null;
    }

    @Override
    public final void onStart() {

    }
}
