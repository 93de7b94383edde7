package com.lantevik.filemanager;

/**
 * The folder tree's style attribute ids, in the order TreeViewList reads them.
 */
public final class Styleable {

    public static final int[] attributeIds;

    static {
        // Twelve consecutive ids, so valid indices are 0 to 11. The field is final but its
        // elements can still be written, so callers must not modify them.
        attributeIds = new int[]{R.attr.tree_expandable, R.attr.tree_collapsedIcon, R.attr.tree_expandedIcon,
                R.attr.tree_lineIcon, R.attr.tree_leafIcon, R.attr.tree_topIcon, R.attr.tree_bottomIcon,
                R.attr.tree_indentWidth, R.attr.tree_collapsible, R.attr.tree_rowGravity, R.attr.tree_rowBackground,
                R.attr.tree_selectedBackground};
    }
}
