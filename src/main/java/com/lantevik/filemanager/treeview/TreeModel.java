/*
 * Keeps the state behind the tree list: a map from node id to Directory, a separate root node, and
 * an ordered list of the ids currently shown as rows. Expanding inserts child ids right after
 * their parent's row and marks them; collapsing removes the deeper ids that follow a row and
 * unmarks them, so a row's shown descendants sit in the run of deeper rows after it.
 * TreeViewAdapter reads the visible list by position and builds TreeNodeInfo snapshots through
 * getNodeInfo. Edits reach the registered DataSetObservers only when refresh or notifyChanged is
 * called, not on each change.
 */
package com.lantevik.filemanager.treeview;

import android.database.DataSetObserver;

import com.lantevik.filemanager.model.Directory;
import com.lantevik.filemanager.model.FileOperationFactory;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public final class TreeModel implements Serializable {
    /**
     * Node ids in display order; index i is list row i.
     */
    private List visibleIds = new LinkedList();
    /**
     * Id to Directory; getNode answers a null id from the root field instead of this map.
     */
    private Map nodes = new HashMap();
    private Directory root = new Directory(Long.valueOf(0L), null);
    /**
     * Not serialized; filled by the instance initializer and by registerObserver.
     */
    private final transient Set observers;
    /**
     * When set, every depth from getDepth, and so every TreeNodeInfo level, is one less than the
     * Directory's own depth.
     */
    private boolean rootHidden = false;
    {
        this.observers = new HashSet();
    }

    //
    // Private methods.
    //
    private void appendTree(final StringBuilder appendable, final Long id) {
        // A null id stands for the root: it prints no line of its own and only recurses into the
        // root's children.
        if (id != null) {
            final TreeNodeInfo compactNodeInfo = getNodeInfo(id);
            final int numOfSep = getDepth(id) * 4;
            final char[] spaces = new char[numOfSep];
            Arrays.fill(spaces, ' ');
            appendable.append(spaces);
            appendable.append(compactNodeInfo.toString());
            final int depth = getDepth(id);
            // Builds the index path top down: slot i holds the position of the ancestor at that
            // level among its parent's child ids, filled from the deepest slot as the loop climbs.
            // For a depth-1 node the result is [parent's index in the grandparent's children,
            // node's index in the parent's children].
            Integer[] lastnums = new Integer[depth + 1];
            Long parent = getParentId(id);
            Long child = id;
            for (int i = depth;i >= 0;i--) {
                    lastnums[i] = getChildren(parent).indexOf(child);
                    Long next = getParentId(parent);
                    child = parent;
                    parent = next;
            }
            appendable.append(Arrays.asList(lastnums).toString());
            appendable.append("\n");
        }
        final List children = getChildren(id);
        final Iterator iter = children.iterator();
        while (iter.hasNext()) {
            final Long childId = (Long) iter.next();
            appendTree(appendable, childId);
        }
    }
    
    private Directory findNode(final Long id) {
        // A null id throws, while an id missing from the map returns null, which getNodeInfo
        // passes on as a null result.
        if (id == null) {
            throw new NodeNotInTreeException("(null)");
        }
        return (Directory) nodes.get(id);
    }

    private synchronized List getChildren(final Long id) {
        return getNode(id).getChildIds();
    }

    private synchronized Long getParentId(final Long child) {
        return getNode(child).getParentId();
    }

    private int getDepth(final Long id) {
        final Directory node = findNode(id);
        // Hiding the root shifts every reported depth up by one level.
        if(rootHidden){
        	return node.getDepth() - 1;
        }
        return node.getDepth();
    }
    
    //
    // Public methods
    //
    public final synchronized void notifyChanged() {
        Iterator i = observers.iterator();
        while (i.hasNext()) {
            DataSetObserver obs = (DataSetObserver) i.next();
            obs.onChanged();
        }
    }

    // Removes the visible rows that follow the node and lie deeper than it.
    public final void collapse(final int position, final Long id) {
    	// Position serves only as a guard: -1 (the id is not shown, as collapseNode passes it)
    	// makes this a no-op. The scan itself finds the id from the start of the list.
    	if(position == -1) {
			return;
		}

        Directory parent = (Directory) nodes.get(id);
        int parentLevel = parent.getDepth();
        boolean found = false;
        // Rows after the node are dropped while they are deeper than it, and so are ids with no
        // Directory; the first row at the node's depth or shallower ends the scan. Visible [A(1),
        // B(2), C(3), D(1)] collapsed at A leaves [A, D].
        for(Iterator iter  = visibleIds.iterator(); iter.hasNext();) {
        	Long nextId = (Long) iter.next();
        	if (nextId.equals(id)) {
        		found = true;
        		continue;
        	}
        	if (found) {
        		Directory node = (Directory) nodes.get(nextId);
        		if(node != null) {
        			if(node.getDepth() > parentLevel) {
        				node.setMarked(false);
        				iter.remove();
        			} else {
        				break;
        			}
        		} else {
        			iter.remove();
        		}
        	}
        }
    }

    public final synchronized void registerObserver(final DataSetObserver observer) {
        observers.add(observer);
    }

    public final void setRoot(final Directory root) {
        if (root == null) {
            this.root = new Directory(Long.valueOf(0L), null);
        } else {
            this.root = new Directory(root);
        }
    }
    
    public final void insertNode(final Directory parent, final Directory child) {
        // A null parent or the root's id appends the child as the last row; otherwise it goes
        // directly after the parent's row, and a parent that is not shown (index -1) puts the
        // child at row 0.
        child.setMarked(true);
        if(parent == null) {
        	visibleIds.add(child.getFileId());
        } else if(root.getFileId() != null && root.getFileId().equals(parent.getFileId())) {
        	visibleIds.add(child.getFileId());
        } else {
        	int position = visibleIds.indexOf(parent.getFileId());
        	visibleIds.add(position + 1, child.getFileId());
        }
    }
    
    public final void insertNodes(final Directory parent, final List children) {
    	// Children go in one after another after the parent's row, keeping their list order: a
    	// parent at row 3 with children X and Y puts them at rows 4 and 5. Unlike insertNode, a
    	// parent that is not shown also gives -1 here, so its children are appended at the end.
    	int position = -1;
        if(parent == null) position = -1;
        else if(root.getFileId() != null && root.getFileId().equals(parent.getFileId())) position = -1;
        else position = visibleIds.indexOf(parent.getFileId());

        Iterator it = children.iterator();
        while (it.hasNext()) {
                Directory child = (Directory) it.next();
                child.setMarked(true);

                if(position == -1){
                	visibleIds.add(child.getFileId());
                } else {
                	position++;
                	visibleIds.add(position, child.getFileId());
                }
        }
    }
    
    public final void collapseNode(final Long id) {
    	// Collapsing the root's id empties the whole visible list instead of scanning for it.
    	if(root != null && root.getFileId() != null && root.getFileId().equals(id)) {
    		visibleIds.clear();
    		return;
    	}
        // An id that is not shown gives -1, which collapse treats as a no-op.
        int begin = visibleIds.indexOf(id);
        collapse(begin, id);
    }
    
    // Walks from the root down to the node and expands every visible ancestor with sorted children.
    public final void sortChildren(final Long parentId, final FileOperationFactory comparator) {
            Directory parent = (Directory) nodes.get(parentId);
            if(parent != null) {
            	// The stack holds the node with its ancestors above it, climbing through parent
            	// ids until one is missing from the map. Popping then works from the topmost
            	// ancestor down, so each expansion can make the next node down visible before it
            	// is checked.
            	Stack stack = new Stack();
            	Directory node = parent;
            	Directory parentNode = (Directory) nodes.get(parent.getParentId());
            	if(node != null) {
                	stack.push(node);
                	while(parentNode != null) {
                		stack.push(parentNode);
                		parentNode = (Directory) nodes.get(parentNode.getParentId());
                	}
                	if(stack.size() > 0) {
                		while(!stack.isEmpty()) {
                			Directory popedNode = (Directory) stack.pop();
                			// Only nodes already in the visible list are expanded; the list
                			// getChildren returns is sorted by the comparator and its ids are
                			// inserted right after the node.
                			if(visibleIds.indexOf(popedNode.getFileId()) != -1) {
                				final List children = popedNode.getChildren();
                				Collections.sort(children, comparator);
                				insertNodes(popedNode, children);
                			}
                		}
                	}
                }
            }
    }
    
    public final synchronized void setNodes(final HashMap nodes) {
            // Replacing the map also empties the visible list, so the adapter shows no rows until
            // nodes are inserted again.
            this.nodes = nodes;
            visibleIds.clear();
    }

    public final void setRootHidden(final boolean v) {
        this.rootHidden = v;
    }
    
    public final synchronized int getVisibleCount() {
        return visibleIds.size();
    }
    
    public final Directory getNode(final Long id) {
        // A null id means the root field, which is not looked up in the map.
        return (id == null) ? root : findNode(id);
    }
    
    public final synchronized void unregisterObserver(final DataSetObserver observer) {
        observers.remove(observer);
    }
    
    public final synchronized TreeNodeInfo getNodeInfo(final Long id) {
        final Directory node = findNode(id);
        if (node == null) return null;
        final List children = node.getChildren();
        // A node counts as expanded when its first child's id is among the visible rows; a node
        // without children is never expanded.
        final boolean expanded = !children.isEmpty() && (indexOfVisible(((Directory) children.get(0)).getFileId()) > -1);
        // The isRoot slot of TreeNodeInfo receives isExpandable and the visible slot receives
        // isMarked; the level is the adjusted depth from getDepth.
        return new TreeNodeInfo(id, node.getPath(), node.getName(),
        		node.isExpandable(), getDepth(id), !children.isEmpty(),
        		node.isMarked(), expanded);
    }
    
    public final synchronized List getVisibleIds() {
        // Returns the field itself, not a copy: the adapter indexes into it, and edits made here
        // show up there directly.
        return visibleIds;
    }
    
    public final int indexOfVisible(final Long id) {
        return visibleIds.indexOf(id);
    }

    public final void refresh() {
        notifyChanged();
    }
    
    @Override
    public final synchronized String toString() {
            final StringBuilder toStringBuilder = new StringBuilder();
            // Starts from the null id, that is the root, which prints only its descendants.
            appendTree(toStringBuilder, null);
            return toStringBuilder.toString();
    }
	
}
