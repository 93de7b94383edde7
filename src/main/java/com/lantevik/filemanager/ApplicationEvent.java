package com.lantevik.filemanager;

/**
 * An event that CremaApplication hands to its observers: who sent it, its type (see
 * CremaActivity.onEvent), the folder it carries, a list position and whether to load afresh.
 */
public final class ApplicationEvent
{

    public ApplicationEvent(int i, int j, Object obj)
    {
        this(i, j, obj, 0, false);
    }

    public ApplicationEvent(int i, int j, Object obj, int k, boolean flag)
    {
        senderId = i;
        type = j;
        data = obj;
        position = k;
        noCache = flag;
    }

    public final int senderId;
    public final int type;
    public final Object data;
    public final int position;
    public final boolean noCache;
}
