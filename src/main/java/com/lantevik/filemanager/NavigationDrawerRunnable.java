/*
 * Runnable that syncs the fragment's drawer toggle indicator with the drawer's current open or
 * closed state.
 */
package com.lantevik.filemanager;

final class NavigationDrawerRunnable implements Runnable {

    private NavigationDrawerFragment fragment;

    NavigationDrawerRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.drawerToggle.syncState();
    }
}
