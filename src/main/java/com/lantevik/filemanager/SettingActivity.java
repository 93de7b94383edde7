/*
 * Builds the preference screen from R.xml.settings, then looks up three entries by their key
 * strings and attaches click listeners. addPreferencesFromResource must come first, because
 * findPreference only sees entries that have already been inflated.
 */
package com.lantevik.filemanager;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: language, restore the last folder, and an entry that shows the file-info
 * dialog. CremaActivity applies the language when this screen closes.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        // The language and restore entries keep their own handling, which stores the choice.
        findPreference(getString(R.string.key_default_language)).setOnPreferenceClickListener(new SettingNoopPreferenceListener(this));
        findPreference(getString(R.string.key_restore_last_folder)).setOnPreferenceClickListener(new SettingNoopPreferenceListener(this));
        // A click on the file-info entry goes to ShowDialogPreferenceListener, which is handed
        // this activity.
        findPreference(getString(R.string.key_file_info)).setOnPreferenceClickListener(new ShowDialogPreferenceListener(this));
    }
}
