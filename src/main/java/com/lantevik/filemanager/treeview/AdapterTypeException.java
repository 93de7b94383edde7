/*
 * Unchecked exception that TreeViewList.setAdapter throws for an adapter that is not a
 * TreeViewAdapter.
 */
package com.lantevik.filemanager.treeview;

public final class AdapterTypeException extends RuntimeException {
    public AdapterTypeException(final String message) {
        super(message);
    }
}
