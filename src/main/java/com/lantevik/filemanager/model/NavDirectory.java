/*
 * Directory entry that reports no size, date or extension, and whose type name is "navdir", which
 * FileIconCache maps to type 9. Its name starts empty until setName sets both name and
 * displayName. Its parent path is the grandParent's path, read once at construction.
 */
package com.lantevik.filemanager.model;

import java.io.File;
import java.util.Date;

public final class NavDirectory extends Directory {
    private String path;

    public NavDirectory(final FileSource grandParent, final Long id, final Long parentId, final int depth,
            final String folder) {
        super(grandParent, id, parentId, depth, new File(folder));
        name = "";
        displayName = "";
        path = grandParent.getPath();
    }

    @Override
    public final long getSize() { return 0L; }

    @Override
    public final boolean isFile() { return false; }

    @Override
    public final boolean isDirectory() { return true; }

    @Override
    public final String getTypeName() { return "navdir"; }

    @Override
    public final void setName(String name) {
        this.name = name;
        displayName = name;
    }

    @Override
    public final String getExtension() {
        return "";
    }

    @Override
    public final Date getModified() {
        return null;
    }

    @Override
    public final String getParentPath() { return path; }

    @Override
    public final boolean isNavDirectory() {
        return true;
    }
}
