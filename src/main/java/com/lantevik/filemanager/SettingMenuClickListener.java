/*
 * Dispatches taps in the slide-out settings menu. Every tap first hides the menu, then the tapped
 * button is logged with trackEvent and mapped to an action. Copy, move, rename and share set the
 * action mode and start selection. New folder, sort, refresh and settings open the matching dialog
 * or screen. An unknown id only hides the menu.
 */
package com.lantevik.filemanager;

import android.view.View;

final class SettingMenuClickListener implements View.OnClickListener {

    private CremaActivity activity;

    SettingMenuClickListener(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Hidden before the switch, so even an unmatched id closes the menu.
        CremaActivity.slideMenu.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.copyButton:
                CremaActivity.trackEvent("Setting Click", "Copy");
                // actionMode values set here: 1 copy, 2 move, 4 rename, 5 share. Each one then
                // enters selection through startSelection(true).
                CremaActivity.actionMode = 1;
                this.activity.startSelection(true);
                return;
            case R.id.moveButton:
                CremaActivity.trackEvent("Setting Click", "Move");
                CremaActivity.actionMode = 2;
                this.activity.startSelection(true);
                return;
            case R.id.renameButton:
                CremaActivity.trackEvent("Setting Click", "Rename");
                CremaActivity.actionMode = 4;
                this.activity.startSelection(true);
                return;
            case R.id.newFolderButton:
                CremaActivity.trackEvent("Setting Click", "New Folder");
                // New folder needs no selection, so actionMode is left unchanged.
                this.activity.showNameInputDialog();
                return;
            case R.id.sortButton:
                CremaActivity.trackEvent("Setting Click", "Sort");
                this.activity.showSortDialog();
                return;
            case R.id.shareButton:
                CremaActivity.trackEvent("Setting Click", "Share");
                CremaActivity.actionMode = 5;
                this.activity.startSelection(true);
                return;
            case R.id.refreshButton:
                CremaActivity.trackEvent("Setting Click", "Refresh");
                // Refresh uses the same reloadFromStart call that the sort dialog makes after a
                // choice.
                this.activity.reloadFromStart();
                return;
            case R.id.settingsButton:
                CremaActivity.trackEvent("Setting Click", "Setting");
                this.activity.openSettings();
                return;
            default:
        }
    }
}
