/*
 * Forwards ListView item clicks to TreeViewAdapter.handleClick, passing the Long node id that
 * configureRow stores as the row's tag rather than the list's own id.
 */
package com.lantevik.filemanager.treeview;

import android.view.View;
import android.widget.AdapterView;

final class TreeItemClickListener implements AdapterView.OnItemClickListener {
    private TreeViewList treeView;

    TreeItemClickListener(TreeViewList treeView) {
        this.treeView = treeView;
    }

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		treeView.adapter.handleClick(position, (Long)view.getTag());
	}
        
}
