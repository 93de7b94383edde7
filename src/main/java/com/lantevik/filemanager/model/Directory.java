/*
 * A folder node in a tree of file items. Subfolder entries added through insertChild, addChild or
 * addPath are kept in memory in order, while childCount and totalSize come from a disk scan of the
 * folder's own visible files. childIds caches the children's ids in the same order, so every
 * change to children must null it; removeChild relies on that order to turn an id into an index.
 * Children made by insertChild share the parent's basePath and sit one depth deeper.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class Directory extends FileItem {
	/**
	 * Holds only entries added here; the disk scan never fills it.
	 */
	private final List children = new LinkedList();
	/**
	 * Cache of the children's ids in list order. It is rebuilt by getChildIds whenever it is
	 * null.
	 */
	private List childIds = null;
	private String basePath;
	private Date modified;
	/**
	 * Sum of the lengths of the folder's visible files, not of its subfolders.
	 */
	private long totalSize;
	private String label;
	/**
	 * Number of visible files found by the last scan; in-memory children are counted separately.
	 */
	private int childCount = 0;

	/**
	 * basePath comes from the storage root entry; without one it stays null.
	 */
	public Directory(FileSource entry, Long fileId, Long parentId, final int depth, File directory) {
		super(fileId, parentId, depth, directory);
		if (directory != null) {
			modified = new Date(directory.lastModified());
			scanChildren();
		}
		if (entry != null) {
			basePath = entry.getAbsolutePath();
		}
	}

	public Directory(String basePath, Long fileId, Long parentId, final int depth, File directory) {
		super(fileId, parentId, depth, directory);
		if (directory != null) {
			modified = new Date(directory.lastModified());
			scanChildren();
		}
		this.basePath = basePath;
	}

	/**
	 * A root folder: no parent, depth 0, and its own path as basePath.
	 */
	public Directory(Long fileId, File directory) {
		super(fileId, null, 0, directory);
		if (directory != null) {
			modified = new Date(directory.lastModified());
			scanChildren();
			basePath = directory.getAbsolutePath();
		}
	}

	/**
	 * The child objects are added as they are, not copied, so both folders hold the same child
	 * entries; each must be a Directory or the cast fails.
	 */
	public Directory(Directory entry) {
		super(entry);
		modified = entry.modified;
		totalSize = entry.totalSize;
		basePath = entry.basePath;
		label = entry.label;
		childIds = null;
		childCount = entry.childCount;
		if (entry.children != null) {
			Iterator it = entry.children.iterator();
			while (it.hasNext()) {
				addChild((Directory) it.next());
			}
		}
	}

	private void scanChildren() {
		// Only non-hidden regular files pass the filter, so subfolders add nothing; listFiles
		// gives null when path is not a readable folder, leaving the counts as they were.
		final File[] scanned = new File(path).listFiles(new FileOnlyFilter());
		if (scanned != null) {
			long size = 0;
			for (File entry : scanned) {
				size += entry.length();
			}
			childCount = scanned.length;
			totalSize = size;
		}
	}

	public synchronized final Directory insertChild(final int insertAt, final File child) {
		childIds = null;
		// A child takes this id as its parent, a depth one level deeper (0 becomes 1), and this
		// basePath.
		Directory derived = new Directory(basePath, computeChecksum(child), fileId, depth + 1, child);
		children.add(insertAt, derived);
		return derived;
	}

	public synchronized final Directory addChild(final Directory child) {
		childIds = null;
		final int currentSize = children.size();
		children.add(currentSize, child);
		return child;
	}

	public synchronized final void removeChild(Long hash) {
		// Because childIds mirrors children in order, the id's position is the child's position;
		// an unknown id removes nothing.
		int index = getChildIds().indexOf(hash);
		if (index != -1) {
			children.remove(index);
			childIds = null;
		}
	}

	@Override
	public boolean isDirectory() {
		return true;
	}

	public boolean isExpandable() {
		return false;
	}

	public synchronized final Directory addPath(final String filePath) {
		File dir = new File(filePath);
		// Appends a child for the path at the end of the list.
		return insertChild(children.size(), dir);
	}

	public Date getModified() {
		return modified;
	}

	public long getSize() {
		// A zero total triggers a rescan, so a folder with no file bytes scans disk on each call.
		if (totalSize == 0) {
			scanChildren();
		}
		return totalSize;
	}

	@Override
	public String getPath() {
		return path;
	}

	/**
	 * The path of the storage root the folder lies in.
	 */
	public final String getBasePath() {
		return basePath;
	}

	/**
	 * Forgets the in-memory children and reads the folder's date and file counts from disk again.
	 */
	public synchronized final void refresh() {
		clearAll();
		// The in-memory children are gone after this until entries are added again; only the date
		// and file counts are read back.
		modified = new Date(new File(path).lastModified());
		childCount = 0;
		totalSize = 0;
		scanChildren();
	}

	@Override
	public boolean isLoaded() {
		// True once any child entry has been added.
		return !children.isEmpty();
	}

	public final synchronized List getChildIds() {
		if (childIds == null) {
			childIds = new LinkedList();
			Iterator it = children.iterator();
			while (it.hasNext()) {
				childIds.add(((FileItem) it.next()).getFileId());
			}
		}
		return childIds;
	}

	public final int getTotalCount() {
		// Adds in-memory subfolder entries to the scanned file count; 3 loaded children and 5
		// files give 8.
		return children.size() + childCount;
	}

	public final synchronized void clearChildren() {
		children.clear();
		childIds = null;
	}

	public final List getChildren() {
		// The live list, not a copy; changing it directly skips the childIds cache reset.
		return children;
	}

	public final synchronized void clearAll() {
		children.clear();
		childIds = null;
	}

	@Override
	public String getExtra() {
		return "";
	}

	@Override
	public String getTypeName() {
		return "dir";
	}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("DirFileEntry ");
		buf.append("[");

		buf.append("name:");
		buf.append(name);
		buf.append(", ");

		buf.append("size:");
		buf.append(totalSize);
		buf.append(", ");

		buf.append("lastModified:");
		buf.append(modified);
		return buf.toString();
	}
}
