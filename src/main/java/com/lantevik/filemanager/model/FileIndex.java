/*
 * Static helpers over the file system. loadStorages lists the storage roots as FileSource entries.
 * add walks a folder recursively and registers each subfolder under its file id. listFiles builds
 * one folder's rows as Directory and PlainFile entries, led below a root by a NavDirectory up
 * entry. All ids are FileItem checksums of paths.
 */
package com.lantevik.filemanager.model;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Finds the storages, indexes their folders by id and lists a folder's entries.
 */
public final class FileIndex {

	private FileIndex() {
	}

	/**
	 * The primary external storage first, then the root of every other storage the app has a
	 * files folder on. Never empty.
	 */
	public static List loadStorages(Context context) {
		List storages = new ArrayList();
		File primary = Environment.getExternalStorageDirectory();
		// The primary storage is added without any check, which is why the list is never empty.
		storages.add(new FileSource(primary, 2, false));
		File[] dirs = context.getExternalFilesDirs(null);
		if (dirs != null) {
			for (File dir : dirs) {
				if (dir == null) {
					continue;
				}
				// A files folder lies at <root>/Android/data/<package>/files.
				String path = dir.getAbsolutePath();
				// For example, /storage/X/Android/data/pkg/files gives the root /storage/X. The
				// primary storage's own files folder is skipped by the equals check below.
				int at = path.indexOf("/Android/data/");
				// Math.max keeps substring valid when the marker is absent (at is -1). The root is
				// then empty, and the at > 0 test rejects it.
				File root = new File(path.substring(0, Math.max(at, 0)));
				if (at > 0 && !root.equals(primary) && root.isDirectory()) {
					storages.add(new FileSource(root, 3, false));
				}
			}
		}
		return storages;
	}

	/**
	 * Adds the visible folders under the directory to it as children and to the map by id, at
	 * every depth.
	 */
	public static void add(HashMap map, Directory directory) {
		File[] folders = new File(directory.getAbsolutePath()).listFiles(new DirectoryFilter());
		if (folders == null) {
			return;
		}
		for (File folder : folders) {
			// Each child is appended at the current end, so children follow listFiles order, which
			// File does not define.
			Directory child = directory.insertChild(directory.getChildren().size(), folder);
			map.put(child.getFileId(), child);
			// Recursion reaches every depth, so every folder in the tree ends up in the map.
			add(map, child);
		}
	}

	/**
	 * The visible entries of the folder; below a storage root an up entry to the parent folder
	 * leads them.
	 */
	public static List listFiles(Context context, FileSource storage, FileItem folder, boolean isRoot) {
		List list = new ArrayList();
		// Entries sit one level below the folder. The up entry takes depth - 1 and the ids of the
		// parent and the grandparent.
		int depth = folder.getDepth() + 1;
		if (!isRoot) {
			String parent = FileItem.parentOf(folder.getPath());
			// For example, in /s/a/b the up entry points at /s/a, and its parent id is the
			// checksum of /s.
			list.add(new NavDirectory(storage, FileItem.checksumOf(parent),
					FileItem.checksumOf(FileItem.parentOf(parent)), folder.getDepth() - 1, parent));
		}
		// A null from listFiles, as for an unreadable folder, leaves only the up entry.
		File[] entries = folder.toFile().listFiles(new NonHiddenFilter());
		if (entries != null) {
			for (File entry : entries) {
				Long id = FileItem.computeChecksum(entry);
				if (entry.isDirectory()) {
					list.add(new Directory(storage, id, folder.getFileId(), depth, entry));
				} else {
					list.add(new PlainFile(id, folder.getFileId(), depth, entry));
				}
			}
		}
		return list;
	}
}
