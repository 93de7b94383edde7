/*
 * Callback pair the navigation drawer toggle calls when the drawer finishes opening or closing.
 */
package com.lantevik.filemanager;

public interface DrawerStateListener {

    void onOpened();

    void onClosed();
}
