/*
 * A one-way cancel flag shared between threads; once set it stays set.
 */
package com.lantevik.filemanager.model;

public final class CancelFlag {

	private boolean cancelled = false;

	public final synchronized void cancel() {
		cancelled = true;
	}

	public final synchronized boolean isCancelled() {
		return cancelled;
	}
}
