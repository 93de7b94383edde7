/*
 * A binder interface for progress reports passed as an int. CallbackProxy supplies both the
 * receiving binder and the sending Proxy.
 */
package com.lantevik.filemanager;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Progress callback that a client registers with IRemoteService. Transaction code: onProgress 1.
 */
public interface RemoteCallback extends IInterface
{

    public abstract void onProgress(int i) throws RemoteException;
}
