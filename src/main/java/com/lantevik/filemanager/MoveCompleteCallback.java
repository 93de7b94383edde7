/*
 * Listener for a move. Both onStart and onFinish run the same steps: they leave action mode, reset
 * the action bar and the selection, report operation 11 with the clipboard, then clear it.
 */
package com.lantevik.filemanager;

import com.lantevik.filemanager.model.FileActionListener;

final class MoveCompleteCallback implements FileActionListener {

    private CremaActivity activity;

    MoveCompleteCallback(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        CremaActivity.actionMode = 0;
        this.activity.setupActionBar();
        CremaActivity.clearSelectionCount();
        CremaActivity.fileAdapter.setSelectionMode(false);
        CremaActivity.application.onFileOperation(this.activity.getId(), 11, CremaActivity.clipboard);
        // Cleared only after reporting, so the application receives the selection first.
        CremaActivity.clipboard = null;
    }

    @Override
    public final void onStart() {
        CremaActivity.actionMode = 0;
        this.activity.setupActionBar();
        CremaActivity.clearSelectionCount();
        CremaActivity.fileAdapter.setSelectionMode(false);
        CremaActivity.application.onFileOperation(this.activity.getId(), 11, CremaActivity.clipboard);
        CremaActivity.clipboard = null;
    }
}
