/*
 * Binder interface of the remote service; RemoteServiceStub maps code 1 to getPid, 2 to
 * registerCallback, 3 to unregisterCallback and 4 to getLabel.
 */
package com.lantevik.filemanager;

import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteService extends IInterface
{
    public abstract void registerCallback(RemoteCallback remotecallback) throws RemoteException;

    public abstract void unregisterCallback(RemoteCallback remotecallback) throws RemoteException;

    public abstract int getPid() throws RemoteException;

    public abstract String getLabel(int i) throws RemoteException;
}
