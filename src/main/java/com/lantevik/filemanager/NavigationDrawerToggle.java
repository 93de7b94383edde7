/*
 * Wraps the support drawer toggle for the navigation fragment. On the first open while
 * userLearnedDrawer is false, it records in the default shared preferences that the drawer has
 * been seen. Any later open skips that write.
 */
package com.lantevik.filemanager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

/**
 * Drawer toggle that, only when fragment.isAdded() is true, refreshes the options menu and forwards open
 * and close events to the fragment's drawerStateListener.
 */
final class NavigationDrawerToggle extends ActionBarDrawerToggle {

    private NavigationDrawerFragment fragment;

    /**
     * The passed icon and string ids are ignored. The base toggle always gets the drawer icon and
     * the fixed open and close strings.
     */
    NavigationDrawerToggle(NavigationDrawerFragment fragment, Activity activity, DrawerLayout drawerLayout, int i,
                           int open, int close) {
        super(activity, drawerLayout, R.drawable.ic_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.fragment = fragment;
    }

    @Override
    public final void onDrawerOpened(View drawerView) {
        // The base call runs before the isAdded check, so the indicator updates even when the
        // fragment is detached.
        super.onDrawerOpened(drawerView);
        if (fragment.isAdded()) {
            if (!fragment.userLearnedDrawer) {
                // The flag is set in memory first, so later opens in this fragment skip the
                // preference write.
                fragment.userLearnedDrawer = true;

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(fragment.getActivity());
                // Using apply() writes asynchronously, so the drawer callback does not wait on
                // disk.
                sp.edit().putBoolean("navigation_drawer_learned", true).apply();
            }

            // Rebuilds the options menu so it matches the new drawer state.
            fragment.getActivity().supportInvalidateOptionsMenu();
            // drawerStateListener must be non-null whenever fragment.isAdded() is true, or this throws.
            fragment.drawerStateListener.onOpened();
        }
    }

    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        if (fragment.isAdded()) {
            // Same order as on open: the menu is rebuilt first, then the listener is told.
            fragment.getActivity().supportInvalidateOptionsMenu();
            fragment.drawerStateListener.onClosed();
        }
    }
}
