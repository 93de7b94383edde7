/*
 * Bound service that hands a RemoteServiceImpl binder to clients binding with the IRemoteService
 * action; that binder keeps client callbacks in this service's RemoteCallbackList.
 */
package com.lantevik.filemanager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;
import android.os.RemoteCallbackList;
import android.util.Log;

public class CremaRemoteService extends Service
{

    public CremaRemoteService()
    {
        Messenger messenger = new Messenger(new ServiceHandler(this));
        callbacks = new RemoteCallbackList();
        binder = new RemoteServiceImpl(this);
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        IBinder ibinder;
        Log.d(getClass().getName(), "onBind called.. " + IRemoteService.class.getName());
        Log.d(getClass().getName(), "onBind called.. " + intent.getAction());
        // The action must equal the IRemoteService class name; any other action, or none, gets
        // null, so the bind yields no binder.
        if(IRemoteService.class.getName().equals(intent.getAction()))
            ibinder = binder;
        else
            ibinder = null;
        return ibinder;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent)
    {
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int i, int j)
    {
        return super.onStartCommand(intent, i, j);
    }

    /**
     * Filled through the binder; RemoteCallbackList drops a callback once its client process dies.
     */
    final RemoteCallbackList callbacks;
    private final RemoteServiceStub binder;
}
