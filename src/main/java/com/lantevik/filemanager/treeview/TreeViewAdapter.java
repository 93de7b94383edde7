/*
 * Bridges TreeModel to a ListView: each list position maps to the node id at that index of the
 * model's visible list, and that id is also the item id and the row's tag. getView inflates a row
 * shell plus a text view, or reuses both from a recycled row, and configureRow styles them from a
 * TreeNodeInfo snapshot. expandNode and expandOrCollapse edit the model's visible list and record
 * the selection. Because observers are registered on the model, the list redraws only after
 * notifyDataChanged or another model refresh.
 */
package com.lantevik.filemanager.treeview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantevik.filemanager.R;
import com.lantevik.filemanager.model.FileOperationFactory;

import java.util.Collections;
import java.util.List;

public final class TreeViewAdapter extends BaseAdapter implements ListAdapter {
	private final Activity consumeractivity;
	private final NodeListener listener;
	private final TreeModel model;
	private int indentWidth = 0;
	private int gravity = 0;
	private final LayoutInflater inflater;
	private Drawable lineDrawable;
	private Drawable collapsedDrawable;
	private Drawable expandedDrawable;
	private Drawable defaultBackground;
	/**
	 * Fixed at 1 by the constructor, so getViewTypeCount adds nothing beyond baseViewTypes.
	 */
	private int viewMode;
	private int baseViewTypes;
	/**
	 * Id of the last clicked or expanded node; configureRow gives its row the selected background.
	 */
	private Long selectedId;
	{
		selectedId = null;
	}

	public TreeViewAdapter(final Activity activity, final NodeListener listener, TreeModel model, int baseViewTypes) {
		this.consumeractivity = activity;
		this.listener = listener;
		this.model = model;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewMode = 1;
		this.baseViewTypes = baseViewTypes;
		this.lineDrawable = null;
        this.collapsedDrawable = null;
        this.expandedDrawable = null;
        this.defaultBackground = null;
	}

	public final void setTopDrawable(Drawable d) {
	}

	public final void setBottomDrawable(Drawable d) {
	}

	public final void setMiddleDrawable(Drawable d) {
	}

	public final void setLineDrawable(Drawable d) {
		lineDrawable = d;
	}

	public final void setCollapsedDrawable(Drawable d) {
		collapsedDrawable = d;
	}
	
	public final void setExpandedDrawable(Drawable d) {
		expandedDrawable = d;
	}
        
	public final void setIndentWidth(int v) {
		this.indentWidth = v;
	}

	public final void setIconDrawable(Drawable d) {
	}

	public final void setGravity(int g) {
		this.gravity = g;
	}

	public final void setDefaultBackground(Drawable d) {
		defaultBackground = d;
	}
	
	public final void setBaseViewTypes(int v) {
	}

	public final void notifyDataChanged() {
		model.refresh();
	}

	public final void setShowLines(boolean v) {
	}

	/**
	 * A missing drawable becomes a freshly loaded row background whose state mutate unshares, so a
	 * change on one row's background does not reach the others.
	 */
	private Drawable orDefaultDrawable(final Drawable draw) {
		return draw != null ? draw : consumeractivity.getResources().getDrawable(R.drawable.tree_row_background).mutate();
	}

	private LinearLayout configureRow(final LinearLayout row, final View currentView, final TreeNodeInfo nodeInfo, boolean bindChildeView) {
		// TreeItemClickListener reads this tag back as the node id.
		row.setTag(nodeInfo.getId());
		if (selectedId != null && selectedId.equals(nodeInfo.getId())) {
			row.setBackgroundDrawable(consumeractivity.getResources().getDrawable(R.drawable.tree_row_selected).mutate());
		} else {
			row.setBackgroundDrawable(orDefaultDrawable(this.defaultBackground));
		}
		Drawable indicator = null;
		// Nodes that are expandable (the isRoot slot) or have children get the expanded or
		// collapsed indicator; leaves get the plain row background in the indicator slot.
		if (nodeInfo.isRoot() || nodeInfo.hasChildren()) {
			indicator = nodeInfo.isExpanded() ? expandedDrawable : collapsedDrawable;
		} else {
			indicator = orDefaultDrawable(null);
		}
		Drawable indentLevel = lineDrawable;
		
		// The icon column grows with the node's depth.
		final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				indentWidth * (nodeInfo.getLevel() + 1), LinearLayout.LayoutParams.MATCH_PARENT);
        // With indentWidth 30 at level 2, the icon group is 90 px wide, as high as its parent.
        final LinearLayout iconGroupView = (LinearLayout) row.findViewById(R.id.icon_group);
        iconGroupView.setGravity(gravity);
        iconGroupView.setLayoutParams(layoutParams);
        iconGroupView.setTag(nodeInfo.getId());

        ImageView indicateView = (ImageView) currentView.findViewById(R.id.ic_indicator);
        indicateView.setImageDrawable(indicator);
        ImageView indentView = (ImageView) currentView.findViewById(R.id.ic_indent);
        indentView.setImageDrawable(indentLevel);
        
        FrameLayout nodeLayout = (FrameLayout) row.findViewById(R.id.node_layout);
        FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// Only fresh rows get the text view added. A recycled row already holds it as the first
		// child of node_layout, and adding a view that already has a parent throws.
		if (bindChildeView) nodeLayout.addView(currentView, localLayoutParams2);
		return row;
	}

	private static View bindNodeText(final View indentView, final TreeNodeInfo nodeInfo) {
		// The text layout's root must be a LinearLayout, as the cast requires.
		final LinearLayout nodeLayout = (LinearLayout) indentView;
		final TextView itemView = (TextView) nodeLayout.findViewById(R.id.item_name);
		itemView.setText(nodeInfo.getName());
		return nodeLayout;
	}
	
	public final void handleClick(int position, long id) {
        Long nodeId = id;
		// The selection is recorded before the listener runs; the highlight appears only when rows
		// are next bound.
		selectedId = nodeId;
        TreeNodeInfo nodeInfo = model.getNodeInfo(nodeId);
        listener.onNodeSelected(position, nodeId, nodeInfo.getAbsolutePath());
	}
	
	private Long getIdAt(final int position) {
		// Reads straight from the model's live visible list, so the position must be below
		// getCount.
		return (Long) model.getVisibleIds().get(position);
	}
	
	private TreeNodeInfo getNodeInfoAt(final int i) {
		return model.getNodeInfo(getIdAt(i));
	}
	
	public final int expandNode(final Long id) {
		// The index is taken before the model changes, so the caller gets the row where the node
		// stood, or -1 if it was not shown.
		int index = model.indexOfVisible(id);
		selectedId = id;
		
		final com.lantevik.filemanager.model.Directory node = model.getNode(id);
		if(node == null) {
			index = -1;
		} else {
			// Clearing the current descendants first keeps re-expansion from inserting duplicate
			// rows. For the root's id this clears every row, and the root's children are then
			// appended.
			model.collapseNode(id);
			final List children = node.getChildren();
			if(children != null && children.size() > 0) {
				// The children list is sorted by a FileOperationFactory comparator before its ids
				// are inserted after the node.
				Collections.sort(children, new FileOperationFactory(
						this.consumeractivity, true, 0));
				model.insertNodes(node, children);
            }
        }
		
		return index;
	}
	
    public final int expandOrCollapse(final Long id, final boolean isRoot) {
        int index = -1;
        index = model.indexOfVisible(id);
        selectedId = id;

        // A node that is not shown is reached by expanding its ancestors from the top through
        // sortChildren. The returned index is where it sits afterwards, still -1 if no shown
        // ancestor led to it.
        if (index == -1) {
			final FileOperationFactory comp = new FileOperationFactory(
					this.consumeractivity, true, 0);
            model.sortChildren(id, comp);
            index = model.indexOfVisible(id);
        } else {
        	final com.lantevik.filemanager.model.Directory node = model.getNode(id);
            if (node == null) {
                    index = -1;
            } else {
            	final List children = node.getChildren();
				// A node without children is still selected, but the visible list is left as it
				// was.
				if(children != null && children.size() > 0) {
					Collections.sort(children, new FileOperationFactory(
							this.consumeractivity, true, 0));

					// Already expanded when the next visible row is a child of this node.
					boolean isAdd = true;
					// On the last row there is no next row to test, so the node's children are
					// inserted.
					if(index < model.getVisibleCount() - 1) {
						Long nextId = (Long)model.getVisibleIds().get(index + 1);
						if(id.equals(model.getNode(nextId).getParentId())) {
							isAdd = false;
							// A root node stays open: clicking it neither collapses it nor inserts
							// its children again.
							if(!isRoot) {
								model.collapse(index, id);
							}
						}
					}
					if(isAdd) model.insertNodes(node, children);
                }
            }
        }
        
        // Collapse and insertion only touch rows after this node, so the returned index is still
        // its own row.
        return index;
    }

	@Override
	public final boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public final int getCount() {
		return model.getVisibleCount();
	}

	@Override
	public final Object getItem(final int position) {
		return getIdAt(position);
	}

	@Override
	public final long getItemId(final int position) {
		// The Long node id is unboxed, so item ids match the model's ids, which hasStableIds
		// relies on.
		return getIdAt(position);
	}

	@Override
	public final int getItemViewType(final int position) {
		// ListView needs each view type below getViewTypeCount, so baseViewTypes must exceed the
		// deepest level shown: with baseViewTypes 10, levels 0 to 9 fit. Rows recycle only among
		// rows of the same level.
		return getNodeInfoAt(position).getLevel();
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {
		LinearLayout resultLayout;

        final TreeNodeInfo nodeInfo = getNodeInfoAt(position);
		
		if (convertView == null) {
			// The shell is inflated against the list for its layout params but not attached; the
			// text layout is inflated without a parent.
			final LinearLayout indentView = (LinearLayout) inflater.inflate(R.layout.tree_row, parent, false);
			final LinearLayout nodeLayout = (LinearLayout) consumeractivity.getLayoutInflater().inflate(R.layout.tree_node_text, null);
			final View childView = bindNodeText(nodeLayout, nodeInfo);
			resultLayout = configureRow(indentView, childView, nodeInfo, true);
        } else {
        	final LinearLayout indentView = (LinearLayout) convertView;
        	final FrameLayout nodeLayout = (FrameLayout) indentView.findViewById(R.id.node_layout);
        	// A recycled row carries its text view as the first child of node_layout, so that view
        	// is rebound instead of a new one being inflated.
        	final View currentView = nodeLayout.getChildAt(0);
			bindNodeText(currentView, nodeInfo);
            resultLayout = configureRow(indentView, currentView, nodeInfo, false);
		}
		return resultLayout;
	}

	@Override
	public final int getViewTypeCount() {
		return baseViewTypes + (viewMode == 1 ? 0 : 1);
	}

	@Override
	public final boolean hasStableIds() {
		return true;
	}

	@Override
	public final boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public final boolean isEnabled(final int position) {
		return true;
	}

	@Override
	public final void registerDataSetObserver(final DataSetObserver observer) {
		// Observers go to the model's own set rather than BaseAdapter's, so
		// TreeModel.notifyChanged is what tells the ListView to redraw.
		model.registerObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(final DataSetObserver observer) {
		model.unregisterObserver(observer);
	}

}
