/*
 * Binds the activity to the progress service. On connect it wraps the binder, marks the activity
 * bound and registers the activity's task listener for callbacks. On disconnect it clears both the
 * wrapper and the bound flag.
 */
package com.lantevik.filemanager;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

final class CremaServiceConnection implements ServiceConnection {

    private CremaActivity activity;

    CremaServiceConnection(CremaActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.progressListener = RemoteServiceStub.asInterface(service);
        this.activity.serviceBound = true;
        try {
            // If registration throws RemoteException, the activity still counts as bound.
            this.activity.progressListener.registerCallback(this.activity.taskListener);
        } catch (RemoteException e) {

        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.progressListener = null;
        this.activity.serviceBound = false;
    }
}
