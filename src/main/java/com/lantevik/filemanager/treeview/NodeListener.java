/*
 * Row callbacks; TreeViewAdapter.handleClick reports a clicked node's position, id and path
 * through onNodeSelected.
 */
package com.lantevik.filemanager.treeview;

public interface NodeListener {
	void onNodeSelected(final int position, final Long nodeId, final String path);
	void onNodeAction(final String action, final int position);
}
