/*
 * Snapshot of one tree row that TreeModel.getNodeInfo builds and TreeViewAdapter reads to draw
 * rows and to answer clicks. Its values are fixed at construction, and no member changes them
 * afterwards. The level is already adjusted for a hidden root. TreeModel fills the isRoot slot
 * from Directory.isExpandable, so configureRow shows an expand indicator for any node that is
 * expandable or has children.
 */
package com.lantevik.filemanager.treeview;

public final class TreeNodeInfo {
    private final Long id;
    private final String absolutePath;
    private final String name;
    private final boolean isRoot;
    private final int level;
    private boolean withChildren;
    private boolean visible;
    private boolean expanded;

    public TreeNodeInfo(final Long id, final String absolutePath, final String name,
            final boolean isRoot, final int level,
            final boolean withChildren, final boolean visible, final boolean expanded) {
        this.id = id;
        this.absolutePath = absolutePath;
        this.name = name;
        this.isRoot = isRoot;
        this.level = level;
        this.withChildren = withChildren;
        this.visible = visible;
        this.expanded = expanded;
    }

    public final Long getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getAbsolutePath() {
        return this.absolutePath;
    }

    public final boolean hasChildren() {
        return this.withChildren;
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    public final int getLevel() {
        return this.level;
    }

    public final boolean isRoot() {
        return this.isRoot;
    }

    @Override
    public final String toString() {
        // TreeModel.toString writes this text for each node in its indented dump.
        return "TreeNodeInfo [id=" + id + ", absolutePath=" + absolutePath
            + ", name=" + name + ", isRoot=" + isRoot + ", level=" + level
            + ", withChildren=" + withChildren
            + ", visible=" + visible + ", expanded=" + expanded + "]";
    }
}
