/*
 * A comparator for the file list. The NavDirectory up entry always sorts first. Other items
 * compare by the field that sortOrder picks, with a case-insensitive name comparison as the
 * tie-break; any other sortOrder value compares by name alone. The context and showHidden
 * arguments are not kept.
 */
package com.lantevik.filemanager.model;

import android.content.Context;

import java.util.Comparator;

/**
 * Orders FileItems by the sort order: 0 name, 2 date, 4 type, 6 size; ties go by name. The up
 * entry stays first.
 */
public final class FileOperationFactory implements Comparator {
	private final int sortOrder;

	public FileOperationFactory(Context context, boolean showHidden, int sortOrder) {
		this.sortOrder = sortOrder;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		FileItem a = (FileItem) o1;
		FileItem b = (FileItem) o2;
		if (a.isNavDirectory() != b.isNavDirectory()) {
			return a.isNavDirectory() ? -1 : 1;
		}
		int result = 0;
		switch (sortOrder) {
			case 2:
				result = compareValues(a.getModified(), b.getModified());
				break;
			case 4:
				result = compareValues(a.getTypeName(), b.getTypeName());
				break;
			case 6:
				result = Long.compare(a.getSize(), b.getSize());
				break;
			default:
				break;
		}
		if (result == 0) {
			// String.valueOf makes a null name compare as the text "null" instead of throwing.
			result = String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
		}
		return result;
	}

	private static int compareValues(Comparable a, Comparable b) {
		if (a == null || b == null) {
			// A null value sorts before any non-null one, and two nulls are equal.
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
	}
}
