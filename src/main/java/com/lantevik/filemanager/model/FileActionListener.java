/*
 * Callback pair that a caller invokes when a file action begins and when it ends.
 */
package com.lantevik.filemanager.model;

public interface FileActionListener {
    void onStart();

    void onFinish();
}
