/*
 * An unchecked exception that carries only a message, so callers need not declare it.
 */
package com.lantevik.filemanager.treeview;

/**
 * Thrown by the folder tree when it is asked for a node without an id.
 */
public class NodeNotInTreeException extends RuntimeException
{

    public NodeNotInTreeException(String message)
    {
        super(message);
    }
}
