/*
 * An immutable value passed from the application to its observers. Every field is final and is set
 * once by the five-argument constructor. The three-argument constructor calls that one with
 * position 0 and noCache false, so an event built without them does not ask for a fresh load.
 */
package com.lantevik.filemanager;

/**
 * An event that CremaApplication hands to its observers: who sent it, its type (see
 * CremaActivity.onEvent), the folder it carries, a list position and whether to load afresh.
 */
public final class ApplicationEvent
{

    public ApplicationEvent(int senderId, int type, Object data)
    {
        this(senderId, type, data, 0, false);
    }

    public ApplicationEvent(int senderId, int type, Object data, int position, boolean noCache)
    {
        this.senderId = senderId;
        this.type = type;
        this.data = data;
        this.position = position;
        this.noCache = noCache;
    }

    public final int senderId;
    public final int type;
    public final Object data;
    public final int position;
    public final boolean noCache;
}
