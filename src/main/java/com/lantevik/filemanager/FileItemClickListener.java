/*
 * Handles taps in both the file grid and the file list. With selection mode on and a nonzero
 * action mode, a tap toggles the item in the shared clipboard, which is created for the current
 * folder on first use. Outside that mode, a tap on a folder asks the application to show it,
 * loading it if it is not loaded yet. A tap on a file opens it.
 */
package com.lantevik.filemanager;

import android.view.View;
import android.widget.AdapterView;

import com.lantevik.filemanager.model.ClipboardState;
import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileItem;

final class FileItemClickListener implements AdapterView.OnItemClickListener {

    private SectionFragment fragment;

    FileItemClickListener(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View v, int i, long l) {
        // Kept in the shared activity state, and each item lookup below reads the position back
        // from there.
        CremaActivity.currentPosition = i;
        if (CremaActivity.fileAdapter.isSelectionMode() && CremaActivity.actionMode != 0) {
            // The clipboard is created lazily, with the current folder's path, the first time an
            // item is tapped in selection mode.
            if (CremaActivity.clipboard == null) {
                CremaActivity.clipboard = new ClipboardState(CremaActivity.currentFile.getPath());
            }
            FileItem item = (FileItem) CremaActivity.fileAdapter.getItem(CremaActivity.currentPosition);
            // Share and rename work on a single selected item.
            if (CremaActivity.actionMode == 5 || CremaActivity.actionMode == 4) {
                // A value of -1 means no row is currently selected. Otherwise selectItem is called
                // on that row before the tapped one.
                if (CremaActivity.fileAdapter.getSelectedPosition() != -1) {
                    CremaActivity.fileAdapter.selectItem(CremaActivity.fileAdapter.getSelectedPosition());
                }
                // The clipboard is reduced to this one item only when selectItem returns true. In
                // rename mode (4) the rename dialog then opens, while share mode (5) only keeps
                // the item.
                if (CremaActivity.fileAdapter.selectItem(CremaActivity.currentPosition)) {
                    CremaActivity.clipboard.items.clear();
                    CremaActivity.clipboard.items.add(item);
                    if (CremaActivity.actionMode == 4) {
                        ((CremaActivity) this.fragment.getActivity()).showRenameDialog();
                    }
                }
                return;
            }
            if (CremaActivity.fileAdapter.selectItem(CremaActivity.currentPosition)) {
                // A second tap on the same item removes it, so repeated taps alternate between
                // adding and removing.
                if (CremaActivity.clipboard.items.contains(item)) {
                    CremaActivity.clipboard.items.remove(item);
                } else {
                    CremaActivity.clipboard.items.add(item);
                }
                CremaActivity.updateSelectionText(this.fragment.getActivity(), CremaActivity.clipboard.items);
                // The thumbnail reflects whether everything is selected. With 5 files and 5
                // clipboard items it shows checked, and at 4 items it shows unchecked.
                if (CremaActivity.clipboard.items.size() >= CremaActivity.fileAdapter.getFileCount()) {
                    CremaActivity.thumbnailView.setBackgroundResource(R.drawable.folder_thumbnail_checked);
                } else {
                    CremaActivity.thumbnailView.setBackgroundResource(R.drawable.folder_thumbnail);
                }
            }
            return;
        }
        FileItem item = (FileItem) CremaActivity.fileAdapter.getItem(CremaActivity.currentPosition);
        if (item.isDirectory()) {
            // The last argument is true only when the folder has not been loaded yet.
            CremaActivity.application.notifyFileUpdated(((CremaActivity) this.fragment.getActivity()).getId(),
                    CremaActivity.application.findStorage(item.getPath()), (Directory) item, 0, !item.isLoaded());
        } else {
            CremaActivity.openFile(this.fragment.getActivity(), item);
        }
    }
}
