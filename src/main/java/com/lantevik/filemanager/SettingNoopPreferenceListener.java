/*
 * Preference click listener that does nothing and returns false, leaving the click to the
 * preference's default handling.
 */
package com.lantevik.filemanager;

import android.preference.Preference;

final class SettingNoopPreferenceListener implements Preference.OnPreferenceClickListener {

    SettingNoopPreferenceListener(SettingActivity activity) {

    }

    @Override
    public final boolean onPreferenceClick(Preference pref) {
        return false;
    }
}
