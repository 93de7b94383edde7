/*
 * Binder base for IRemoteService that turns incoming transactions into calls on the subclass's
 * methods and writes the results back. attachInterface stores this object under the descriptor, so
 * asInterface in the same process returns it directly, while a binder from another process is
 * wrapped in a RemoteServiceProxy. Every call first checks the interface token that the caller
 * wrote into the request.
 */
package com.lantevik.filemanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceStub extends Binder
    implements IRemoteService
{

    public RemoteServiceStub()
    {
        attachInterface(this, "com.lantevik.filemanager.IRemoteService");
    }

    /**
     * A null binder gives null.
     */
    public static IRemoteService asInterface(IBinder ibinder)
    {
        IRemoteService iremoteservice;
        if(ibinder == null)
        {
            iremoteservice = null;
        } else
        {
            IInterface iinterface = ibinder.queryLocalInterface("com.lantevik.filemanager.IRemoteService");
            if(iinterface != null && (iinterface instanceof IRemoteService))
                iremoteservice = (IRemoteService)iinterface;
            else
                iremoteservice = new RemoteServiceProxy(ibinder);
        }
        return iremoteservice;
    }

    @Override
    public IBinder asBinder()
    {
        return this;
    }

    /**
     * Codes 1 to 4 read their arguments and call the method, then write the no-exception marker
     * before any result, so the reader can check for an exception first. For example, code 4 reads
     * an int, calls getLabel with it and replies with the string. Unknown codes go to Binder's own
     * handling; true means the code was handled.
     */
    @Override
    public boolean onTransact(int i, Parcel parcel, Parcel parcel1, int j)
        throws RemoteException
    {
        boolean flag = true;
        switch(i)
        {
        case 1:
            parcel.enforceInterface("com.lantevik.filemanager.IRemoteService");
            int k = getPid();
            parcel1.writeNoException();
            parcel1.writeInt(k);
            break;
        case 2:
            parcel.enforceInterface("com.lantevik.filemanager.IRemoteService");
            // The callback arrives as a raw binder and is wrapped by CallbackProxy.asInterface
            // before it is registered.
            registerCallback(CallbackProxy.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            break;
        case 3:
            parcel.enforceInterface("com.lantevik.filemanager.IRemoteService");
            unregisterCallback(CallbackProxy.asInterface(parcel.readStrongBinder()));
            parcel1.writeNoException();
            break;
        case 4:
            parcel.enforceInterface("com.lantevik.filemanager.IRemoteService");
            int l = parcel.readInt();
            String s = getLabel(l);
            parcel1.writeNoException();
            parcel1.writeString(s);
            break;
        case INTERFACE_TRANSACTION:
            // interface descriptor query
            parcel1.writeString("com.lantevik.filemanager.IRemoteService");
            break;
        default:
            flag = super.onTransact(i, parcel, parcel1, j);
            break;
        }
        return flag;
    }
}
