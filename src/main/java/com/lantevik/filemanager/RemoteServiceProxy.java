/*
 * Sends each IRemoteService call over the held binder. Each call writes the descriptor token and
 * the arguments into a pooled parcel and transacts with a fixed code: 1 getPid, 2 register, 3
 * unregister, 4 getLabel. It then checks the reply for an exception the service reported and reads
 * any result. Registering and unregistering share sendCallback and differ only in the code.
 */
package com.lantevik.filemanager;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Client side of IRemoteService in another process: each call goes over the binder with
 * RemoteServiceStub's descriptor and transaction codes.
 */
final class RemoteServiceProxy
    implements IRemoteService
{

    RemoteServiceProxy(IBinder ibinder)
    {
        remote = ibinder;
    }

    @Override
    public IBinder asBinder()
    {
        return remote;
    }

    @Override
    public int getPid()
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken(DESCRIPTOR);
            // Flags 0 makes the call synchronous: transact blocks until the service replies.
            remote.transact(1, parcel, parcel1, 0);
            // The exception status comes first in the reply, so it must be read before the result.
            parcel1.readException();
            return parcel1.readInt();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    @Override
    public void registerCallback(RemoteCallback remotecallback)
        throws RemoteException
    {
        sendCallback(2, remotecallback);
    }

    @Override
    public void unregisterCallback(RemoteCallback remotecallback)
        throws RemoteException
    {
        sendCallback(3, remotecallback);
    }

    @Override
    public String getLabel(int i)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken(DESCRIPTOR);
            parcel.writeInt(i);
            // Transaction 4 carries the int argument after the token, in the order the service
            // reads them.
            remote.transact(4, parcel, parcel1, 0);
            parcel1.readException();
            return parcel1.readString();
        }
        finally
        {
            parcel1.recycle();
            parcel.recycle();
        }
    }

    private void sendCallback(int i, RemoteCallback remotecallback)
        throws RemoteException
    {
        Parcel parcel = Parcel.obtain();
        Parcel parcel1 = Parcel.obtain();
        try
        {
            parcel.writeInterfaceToken(DESCRIPTOR);
            // The callback travels as its binder, so the service can call back into this process.
            // A null callback is written as a null binder rather than failing here.
            parcel.writeStrongBinder(remotecallback == null ? null : remotecallback.asBinder());
            remote.transact(i, parcel, parcel1, 0);
            parcel1.readException();
        }
        finally
        {
            // The parcels are recycled even when transact or readException throws.
            parcel1.recycle();
            parcel.recycle();
        }
    }

    private static final String DESCRIPTOR = "com.lantevik.filemanager.IRemoteService";
    private final IBinder remote;
}
