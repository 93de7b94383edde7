/*
 * Preference click listener that opens a new InputDialog, built with the settings activity and
 * 128, and returns true so the click counts as handled.
 */
package com.lantevik.filemanager;

import android.preference.Preference;

final class ShowDialogPreferenceListener implements Preference.OnPreferenceClickListener {

    private SettingActivity activity;

    ShowDialogPreferenceListener(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        new InputDialog(this.activity, 128).show();
        return true;
    }
}
