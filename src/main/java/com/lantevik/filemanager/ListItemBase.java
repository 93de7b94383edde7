/*
 * Abstract base for list items that holds only a public integer flags field.
 */
package com.lantevik.filemanager;

public abstract class ListItemBase {

    public int flags;
}
