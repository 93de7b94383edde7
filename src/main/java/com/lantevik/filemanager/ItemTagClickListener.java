/*
 * Opens the folder whose path is stored as the clicked view's tag. It loads the folder through the
 * application and sends an update for the folder's storage, asking for a load when the folder is
 * not loaded yet.
 */
package com.lantevik.filemanager;

import android.view.View;

import com.lantevik.filemanager.model.Directory;

final class ItemTagClickListener implements View.OnClickListener {

    private CremaActivity activity;

    ItemTagClickListener(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String tag = (String) v.getTag();
        // A view without a tag does nothing.
        if (tag != null) {
            Directory directory = CremaActivity.application.loadFile(tag);
            CremaActivity.application.notifyFileUpdated(this.activity.getId(), CremaActivity.application.findStorage(tag),
                    directory, 0, !directory.isLoaded());
        }
    }
}
