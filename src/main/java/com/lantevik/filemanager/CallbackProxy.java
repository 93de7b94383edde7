/*
 * Connects RemoteCallback to Android's binder. A subclass instance registers itself under the
 * descriptor string, and onTransact unpacks transaction 1 into onProgress. asInterface gives
 * callers either that local object or a Proxy, which packs onProgress into a parcel and sends it
 * as transaction 1. Both sides must use the same descriptor and code: otherwise enforceInterface
 * rejects the call, or onTransact falls through to Binder's default.
 */
package com.lantevik.filemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder side of RemoteCallback: a client extends it, and the service reaches a client in another
 * process through asInterface's proxy.
 */
public abstract class CallbackProxy extends Binder
    implements RemoteCallback
{

    public CallbackProxy()
    {
        // Registering under the descriptor is what lets queryLocalInterface in asInterface find
        // this object when the caller and the callback share a process.
        attachInterface(this, "com.lantevik.filemanager.RemoteCallback");
    }

    /**
     * Null gives null; in the same process the local object, otherwise a proxy over the binder.
     */
    public static RemoteCallback asInterface(IBinder ibinder)
    {
        if(ibinder == null)
            return null;
        IInterface iinterface = ibinder.queryLocalInterface("com.lantevik.filemanager.RemoteCallback");
        if(iinterface != null && (iinterface instanceof RemoteCallback))
            return (RemoteCallback)iinterface;
        else
            return new Proxy(ibinder);
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        switch(i)
        {
        case 1:
            // Checks the token that Proxy.onProgress writes first, so a call made for another
            // interface is rejected before the int is read.
            parcel.enforceInterface("com.lantevik.filemanager.RemoteCallback");
            onProgress(parcel.readInt());
            parcel1.writeNoException();
            return true;
        // INTERFACE_TRANSACTION is Binder's descriptor query, and the reply is the descriptor
        // alone.
        case INTERFACE_TRANSACTION:
            parcel1.writeString("com.lantevik.filemanager.RemoteCallback");
            return true;
        default:
            return super.onTransact(i, parcel, parcel1, j);
        }
    }

    private static final class Proxy
        implements RemoteCallback
    {

        Proxy(IBinder ibinder)
        {
            remote = ibinder;
        }

        @Override
        public IBinder asBinder()
        {
            return remote;
        }

        @Override
        public void onProgress(int i)
            throws RemoteException
        {
            Parcel parcel = Parcel.obtain();
            Parcel parcel1 = Parcel.obtain();
            try
            {
                parcel.writeInterfaceToken("com.lantevik.filemanager.RemoteCallback");
                parcel.writeInt(i);
                // Flags 0 waits for the reply, which readException then checks for an exception
                // the other side reported.
                remote.transact(1, parcel, parcel1, 0);
                parcel1.readException();
            }
            finally
            {
                // Both parcels go back to the pool even when transact or readException throws.
                parcel1.recycle();
                parcel.recycle();
            }
        }

        private final IBinder remote;
    }
}
