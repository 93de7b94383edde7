/*
 * Server side of IRemoteService inside CremaRemoteService: it reports this process's id, returns
 * no label, and adds or removes client callbacks in the service's RemoteCallbackList.
 */
package com.lantevik.filemanager;

import android.os.Process;

final class RemoteServiceImpl extends RemoteServiceStub
{

    RemoteServiceImpl(CremaRemoteService cremaremoteservice)
    {
        service = cremaremoteservice;
    }

    @Override
    public final int getPid()
    {
        return Process.myPid();
    }

    /**
     * Returns null for every index.
     */
    @Override
    public final String getLabel(int i)
    {
        return null;
    }

    /**
     * Null callbacks are ignored instead of reaching the list.
     */
    @Override
    public final void registerCallback(RemoteCallback remotecallback)
    {
        if(remotecallback != null)
            service.callbacks.register(remotecallback);
    }

    @Override
    public final void unregisterCallback(RemoteCallback remotecallback)
    {
        if(remotecallback != null)
            service.callbacks.unregister(remotecallback);
    }

    private CremaRemoteService service;
}
