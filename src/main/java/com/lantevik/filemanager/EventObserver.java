/*
 * Receives application events; getId is the key CremaApplication stores each observer under.
 */
package com.lantevik.filemanager;

import java.util.Observer;

public interface EventObserver extends Observer
{
	public abstract int getId();

    public abstract void onEvent(ApplicationEvent applicationevent);
}
