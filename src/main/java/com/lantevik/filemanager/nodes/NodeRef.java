/*
 * Holds a directory node together with the file source it came from and an integer position. All
 * three are set once in the constructor and are only read afterwards.
 */
package com.lantevik.filemanager.nodes;

import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileSource;

public final class NodeRef {
    private FileSource tree;
    private Directory node;
    private int position;

    public NodeRef(final FileSource tree, final Directory node, final int position) {
        this.tree = tree;
        this.node = node;
        this.position = position;
    }

    public final Directory getNode() {
        return this.node;
    }

    public final int getPosition() {
        return this.position;
    }

    public final FileSource getTree() {
        return this.tree;
    }
}
